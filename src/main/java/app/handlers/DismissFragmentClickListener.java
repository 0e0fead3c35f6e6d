package app.handlers;

import android.view.View;

import io.belledex.travelboast.InPlaceOptionsDialogFragment;

/**
 * Every click calls the fragment's r0 with both arguments false. The clicked view is ignored.
 */
public final class DismissFragmentClickListener implements View.OnClickListener {

    public final InPlaceOptionsDialogFragment fragment;

    public DismissFragmentClickListener(InPlaceOptionsDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.r0(false, false);
    }
}
