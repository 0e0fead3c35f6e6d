/*
 * Runs one of three actions on a stored target, chosen by an integer kind fixed at construction:
 * kind 0 invokes a Function0, kind 1 returns a VideoPreviewActivity's playback to the start, and
 * any other kind marks a StateHolder active.
 */
package app.handlers;

import app.functions.Function0;
import app.state.StateHolder;

import io.belledex.travelboast.VideoPreviewActivity;

public final class ActivityActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ActivityActionRunnable(Object target, int i) {
        this.kind = i;
        this.target = target;
    }

    @Override
    public final void run() {
        // The target is cast per kind, so a target whose type does not match its kind throws
        // ClassCastException.
        switch (this.kind) {
            case 0:
                ((Function0) this.target).invoke();
                return;

            case 1:
                VideoPreviewActivity previewActivity = (VideoPreviewActivity) this.target;
                float defaultRate = VideoPreviewActivity.defaultRate;
                // autoPlay is cleared before the reset and the seek to 0.0F.
                previewActivity.autoPlay = false;
                previewActivity.resetPlayback();
                previewActivity.seekTo(0.0F);
                return;

            default:
                ((StateHolder) this.target).setActive(true);
        }
    }
}
