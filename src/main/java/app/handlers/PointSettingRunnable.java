/*
 * Calls applyPosition on a PointSettingActivity with the position captured at construction, so the
 * call can be posted or deferred with its argument already bound.
 */
package app.handlers;

import io.belledex.travelboast.ColorPickerDialogFragment;
import io.belledex.travelboast.PointSettingActivity;

import java.util.List;

public final class PointSettingRunnable implements Runnable {
    public final PointSettingActivity activity;
    public final int position;

    public PointSettingRunnable(PointSettingActivity pointSettingActivity, int i) {
        this.activity = pointSettingActivity;
        this.position = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        List<ColorPickerDialogFragment.ColorItem> colorItems = PointSettingActivity.colorItems;
        this.activity.applyPosition(this.position);
    }
}
