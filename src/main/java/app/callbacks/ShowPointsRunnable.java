/*
 * Forwards the enabled flag to a PickMediaRunnable posted through the activity's runOnUiThread.
 * That work therefore runs on the UI thread whichever thread runs this runnable. If this is
 * already the UI thread, the PickMediaRunnable runs at once rather than being queued.
 */
package app.callbacks;

import io.belledex.travelboast.ColorPickerDialogFragment;
import io.belledex.travelboast.PointSettingActivity;

import java.util.List;

public final /* synthetic */ class ShowPointsRunnable implements Runnable {
    public final /* synthetic */ PointSettingActivity activity;
    public final /* synthetic */ boolean enabled;

    public /* synthetic */ ShowPointsRunnable(PointSettingActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    public final void run() {
        List<ColorPickerDialogFragment.ColorItem> colorItems = PointSettingActivity.colorItems;
        PointSettingActivity activity = this.activity;
        boolean enabled = this.enabled;

        activity.runOnUiThread(new PickMediaRunnable(activity, enabled));
    }
}
