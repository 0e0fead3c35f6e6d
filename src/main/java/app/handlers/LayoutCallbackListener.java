/*
 * One-shot global layout listener that passes its view to a PlayButtonLayoutMeasurer on the next
 * layout pass, then removes itself so that later passes do not call the measurer again.
 */
package app.handlers;

import android.view.View;
import android.view.ViewTreeObserver;

public final class LayoutCallbackListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final PlayButtonLayoutMeasurer callback;
    public final View view;

    public LayoutCallbackListener(PlayButtonLayoutMeasurer playButtonLayoutMeasurer, View view) {
        this.callback = playButtonLayoutMeasurer;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        PlayButtonLayoutMeasurer callback = this.callback;
        View view = this.view;
        callback.invoke(view);
        // If the measurer throws, this removal is skipped.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
