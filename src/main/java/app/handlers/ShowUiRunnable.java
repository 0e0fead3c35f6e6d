/*
 * Runs a MediaPickRunnable with the stored flag on the activity's UI thread.
 */
package app.handlers;

import io.belledex.travelboast.PointSettingActivity;

public final class ShowUiRunnable implements Runnable {

    public final PointSettingActivity activity;
    public final boolean flag;

    public ShowUiRunnable(PointSettingActivity activity, boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public void run() {
        // runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise.
        activity.runOnUiThread(new MediaPickRunnable(activity, flag));
    }
}
