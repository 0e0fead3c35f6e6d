/*
 * Updates the save dialog's progress from a fraction, doing nothing when no dialog is open.
 */
package app.handlers;

import io.belledex.travelboast.VideoPreviewActivity;

/**
 * Shows the given fraction, rounded to a percentage, in the save video dialog.
 */
public final class ZoomUpdateTask implements Runnable {

    public final VideoPreviewActivity activity;
    public final float zoom;

    public ZoomUpdateTask(VideoPreviewActivity activity, float zoom) {
        this.activity = activity;
        this.zoom = zoom;
    }

    @Override
    public final void run() {
        VideoPreviewActivity a = this.activity;
        io.belledex.travelboast.SaveVideoDialogFragment dialog = a.saveDialog;
        if (dialog != null) {
            // Math.round gives the nearest whole percent, e.g. 0.456 becomes 45.6 then 46; the
            // value is not clamped to 0 to 100.
            int pct = Math.round(this.zoom * 100);
            dialog.setProgress(pct);
        }
    }
}
