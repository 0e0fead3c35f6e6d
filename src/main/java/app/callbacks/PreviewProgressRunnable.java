/*
 * Pushes a progress fraction to the preview activity's indicator, scaled by 100. Nothing happens
 * while the indicator is null.
 */
package app.callbacks;

import io.belledex.travelboast.ProgressIndicator;
import io.belledex.travelboast.VideoPreviewActivity;

public final class PreviewProgressRunnable implements Runnable {
    public final VideoPreviewActivity activity;
    public final float progress;

    public PreviewProgressRunnable(VideoPreviewActivity activity, float progress) {
        this.activity = activity;
        this.progress = progress;
    }

    @Override
    public final void run() {
        ProgressIndicator indicator = activity.progressIndicator;
        if (indicator != null) {
            // For example, 0.42 becomes about 42 before bb.q_2.f is applied.
            indicator.setProgress2(bb.q_2.f(progress * 100));
        }
    }
}
