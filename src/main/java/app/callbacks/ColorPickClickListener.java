/*
 * Forwards a click on a color item to the callback, passing the holder's adapter position boxed as
 * an Integer.
 */
package app.callbacks;

import android.view.View;

import io.belledex.travelboast.ColorPickerDialogFragment;

public final class ColorPickClickListener implements View.OnClickListener {
    public final kotlin.jvm.functions.Function1<Object, Object> callback;
    public final ColorPickerDialogFragment.ColorAdapter.ColorViewHolder dialogAdapter;

    public ColorPickClickListener(SelectionOrFileCopyCallback callback, ColorPickerDialogFragment.ColorAdapter.ColorViewHolder dialogAdapter) {
        this.callback = callback;
        this.dialogAdapter = dialogAdapter;
    }

    @Override
    public final void onClick(View view) {
        // getBindingAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder is not
        // bound, and that value is passed on unchanged.
        Integer color = dialogAdapter.getBindingAdapterPosition();
        this.callback.invoke(color);
    }
}
