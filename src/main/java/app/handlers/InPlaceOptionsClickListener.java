/*
 * Passes the value read from the clicked option holder to the selection callback each time the
 * option view is clicked.
 */
package app.handlers;

import android.view.View;

import io.belledex.travelboast.InPlaceOptionsDialogFragment;

/**
 * @see ColorPickerClickListener
 */
public final class InPlaceOptionsClickListener implements View.OnClickListener {

    public final rn.l_2 callback;
    public final InPlaceOptionsDialogFragment.OptionAdapter.OptionViewHolder colorSource;

    public InPlaceOptionsClickListener(OptionSelectedAction callback,
                                       InPlaceOptionsDialogFragment.OptionAdapter.OptionViewHolder colorSource) {
        this.callback = callback;
        this.colorSource = colorSource;
    }

    @Override
    public void onClick(View view) {
        // The local is named color but holds the option value from getValue; it is read at click
        // time and passed on as is, null included.
        Integer color = colorSource.getValue();
        callback.invoke(color);
    }
}
