/*
 * Seeks a video preview activity to a stored progress value when run.
 */
package app.handlers;

import io.belledex.travelboast.VideoPreviewActivity;

public final class ProgressUpdateRunnable implements Runnable {
    public final double progress;
    public final VideoPreviewActivity activity;

    public ProgressUpdateRunnable(VideoPreviewActivity videoPreviewActivity, double d) {
        this.activity = videoPreviewActivity;
        this.progress = d;
    }

    @Override
    public final void run() {
        float f = VideoPreviewActivity.defaultRate;
        // The double is narrowed to float here, so any precision beyond float is lost.
        float f2 = (float) this.progress;
        this.activity.seekTo(f2);
    }
}
