package app.callbacks;

import android.view.View;

import io.belledex.travelboast.InPlaceOptionsDialogFragment;

/**
 * Click listener that sends an option's integer value to a callback.
 */
public final class SelectionClickListener implements View.OnClickListener {
    public final zn.l_2 callback;
    public final InPlaceOptionsDialogFragment.OptionGroup.Option option;

    public SelectionClickListener(DispatchingFunction dispatchingFunction, InPlaceOptionsDialogFragment.OptionGroup.Option option) {
        this.callback = dispatchingFunction;
        this.option = option;
    }

    @Override
    public final void onClick(View view) {
        // The value is read at click time, so a change to the option after construction is still
        // picked up.
        Integer num = this.option.getValue();
        this.callback.invoke(num);
    }
}
