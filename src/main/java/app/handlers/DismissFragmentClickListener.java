package app.handlers;

import android.view.View;

import io.belledex.travelboast.InPlaceOptionsDialogFragment;

/**
 * Every click dismisses the fragment. The clicked view is ignored.
 */
public final class DismissFragmentClickListener implements View.OnClickListener {

    public final InPlaceOptionsDialogFragment fragment;

    public DismissFragmentClickListener(InPlaceOptionsDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
    }
}
