/*
 * Asks a CropCanvasView to recalculate when its view's width or height changes; a move that keeps
 * the size leaves the canvas alone.
 */
package app.mediaedit;

import android.view.View;

import io.belledex.travelboast.mediaeditor.CropCanvasView;

public final class CropCanvasLayoutListener implements View.OnLayoutChangeListener {
    public final CropCanvasView canvas;

    public CropCanvasLayoutListener(CropCanvasView cropCanvasView) {
        this.canvas = cropCanvasView;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only recalculate when the view size actually changed
        if ((right - left) != (oldRight - oldLeft) || (bottom - top) != (oldBottom - oldTop)) {
            // Sizes are compared, not edges: for example, bounds moving from 0..100 to 20..120
            // give width 100 both times, so this call is skipped.
            this.canvas.recalculate();
        }
    }
}
