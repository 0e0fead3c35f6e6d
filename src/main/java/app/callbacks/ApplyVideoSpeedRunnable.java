/*
 * Defers a speed change to a video preview activity: when run, the double speed is narrowed to
 * float and passed to setSpeed.
 */
package app.callbacks;

import io.belledex.travelboast.VideoPreviewActivity;

public final class ApplyVideoSpeedRunnable implements Runnable {
    public final VideoPreviewActivity activity;
    public final double speed;

    public ApplyVideoSpeedRunnable(VideoPreviewActivity videoPreviewActivity, double speed) {
        this.activity = videoPreviewActivity;
        this.speed = speed;
    }

    @Override
    public final void run() {
        float scale = VideoPreviewActivity.DEFAULT_SCALE;
        float newSpeed = (float) this.speed;
        this.activity.setSpeed(newSpeed);
    }
}
