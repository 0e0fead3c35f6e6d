/*
 * The color is read from the holder when the click happens, not when the listener is built, and is
 * then passed to the selection callback.
 */
package app.handlers;

import android.view.View;

import io.belledex.travelboast.ColorPickerDialogFragment;

/**
 * Обрабатывает клик по элементу цветового адаптера:
 * передаёт в колбэк значение, возвращаемое холдером ячейки.
 */
public final class ColorPickerClickListener implements View.OnClickListener {

    public final rn.l_2 callback;
    public final ColorPickerDialogFragment.ColorAdapter.ColorViewHolder colorSource;

    public ColorPickerClickListener(ColorSelectedAction callback, ColorPickerDialogFragment.ColorAdapter.ColorViewHolder colorSource) {
        this.callback = callback;
        this.colorSource = colorSource;
    }

    @Override
    public void onClick(View view) {
        // A null Integer from the holder is passed to the callback unchanged.
        Integer color = colorSource.getColor();
        callback.invoke(color);
    }
}
