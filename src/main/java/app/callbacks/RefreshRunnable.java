/*
 * Posted task that asks PointSettingActivity to refresh one item by index.
 */
package app.callbacks;

import io.belledex.travelboast.ColorPickerDialogFragment;
import io.belledex.travelboast.PointSettingActivity;

import java.util.List;

public final class RefreshRunnable implements Runnable {
    public final PointSettingActivity activity;
    public final int index;

    public RefreshRunnable(PointSettingActivity pointSettingActivity, int index) {
        this.activity = pointSettingActivity;
        this.index = index;
    }

    @Override
    public final void run() {
        List<ColorPickerDialogFragment.ColorOption> colorOptions = PointSettingActivity.COLOR_OPTIONS;
        PointSettingActivity activity = this.activity;
        // The index was fixed at construction. If the list changed before the task ran, the
        // refresh hits whatever item sits at that position now.
        activity.refreshItem(this.index);
    }
}
