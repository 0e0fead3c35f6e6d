/*
 * Bridges a background result to the UI: the result is ignored, and on each call an OverlayHider
 * of kind 0 for the confirm-ad fragment is queued on the activity's UI thread.
 */
package app.handlers;

import io.belledex.travelboast.VideoPreviewActivity;

/**
 * Posts an OverlayHider for the fragment to the UI thread once the result arrives.
 */
public final class UiThreadPoster implements app.functions.Function1 {

    public final VideoPreviewActivity activity;
    public final io.belledex.travelboast.ConfirmAdBeforeSavingFragment listener;

    public UiThreadPoster(VideoPreviewActivity activity,
                          io.belledex.travelboast.ConfirmAdBeforeSavingFragment listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final Object invoke(Object result) {
        OverlayHider runnable = new OverlayHider(listener, 0);
        // runOnUiThread runs it at once when already on the UI thread, otherwise posts it.
        activity.runOnUiThread(runnable);
        return app.core.Unit.INSTANCE;
    }
}
