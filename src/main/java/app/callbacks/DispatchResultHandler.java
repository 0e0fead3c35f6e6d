/*
 * Result callback shared by two screens, chosen by the mode given at construction. Mode 0 expects
 * a PointSettingActivity and refreshes three of its entries. Any other mode expects a
 * RouteMediaViewerActivity and an Intent to start. Both branches return kotlin.Unit. A mode that
 * does not match the activity's real type fails with a ClassCastException.
 */
package app.callbacks;

import android.content.Intent;

import androidx.activity.ComponentActivity;

import io.belledex.travelboast.ColorPickerDialogFragment;
import io.belledex.travelboast.PointSettingActivity;
import io.belledex.travelboast.user.RouteMediaViewerActivity;

import java.util.List;

public final class DispatchResultHandler implements kotlin.jvm.functions.Function1<Object, Object> {
    public final int mode;
    public final ComponentActivity activity;

    public DispatchResultHandler(ComponentActivity componentActivity, int mode) {
        this.mode = mode;
        this.activity = componentActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        int mode = this.mode;
        ComponentActivity componentActivity = this.activity;
        switch (mode) {
            // Refreshes the two model entries and then the effects entry, in that order, whatever
            // Boolean arrives.
            case 0:
                PointSettingActivity pointSettingActivity = (PointSettingActivity) componentActivity;
                Boolean granted = (Boolean) obj;
                List<ColorPickerDialogFragment.OptionColor> colorOptions = PointSettingActivity.COLOR_OPTIONS;
                pointSettingActivity.refreshEntry(PointSettingActivity.PointEntry.MODELS_0);
                pointSettingActivity.refreshEntry(PointSettingActivity.PointEntry.MODELS_1);
                pointSettingActivity.refreshEntry(PointSettingActivity.PointEntry.EFFECTS);
                return kotlin.Unit.INSTANCE;
            // Every nonzero mode lands here. The intent is started only when it is non-null and
            // the activity is not finishing, so a null result or a closing screen launches
            // nothing.
            default:
                RouteMediaViewerActivity routeMediaViewerActivity = (RouteMediaViewerActivity) componentActivity;
                Intent intent = (Intent) obj;
                int defaultIndex = RouteMediaViewerActivity.DEFAULT_INDEX;
                if (intent != null && !routeMediaViewerActivity.isFinishing()) {
                    routeMediaViewerActivity.startActivity(intent);
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
