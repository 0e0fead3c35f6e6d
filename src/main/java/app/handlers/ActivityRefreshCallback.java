/*
 * Adapts a one-argument callback into a refresh of an activity, with the action chosen by kind.
 * The argument passed to invoke is ignored and Unit is always returned. Kind 0 reloads three
 * sections of a PointSettingActivity, and any other kind refills the items of a
 * VideoPreviewActivity's map adapter.
 */
package app.handlers;

import java.util.ArrayList;

public final class ActivityRefreshCallback implements app.functions.Function1 {

    /**
     * Selects the branch in invoke: 0 needs a PointSettingActivity target and any other value
     * needs a VideoPreviewActivity, or the cast throws ClassCastException.
     */
    public final int kind;
    public final base.BaseActivity target;

    public ActivityRefreshCallback(base.BaseActivity target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (kind) {
            case 0:
                io.belledex.travelboast.PointSettingActivity a = (io.belledex.travelboast.PointSettingActivity) target;
                a.reloadSection(io.belledex.travelboast.PointSettingActivity.Section.MODELS_0);
                a.reloadSection(io.belledex.travelboast.PointSettingActivity.Section.MODELS_1);
                a.reloadSection(io.belledex.travelboast.PointSettingActivity.Section.EFFECTS);
                break;

            default:
                io.belledex.travelboast.VideoPreviewActivity v =
                        (io.belledex.travelboast.VideoPreviewActivity) target;
                ArrayList markers =
                        io.belledex.travelboast.ChangeMapActivity.Companion.mapList(v);
                io.belledex.travelboast.EditorMapAdapter adapter = v.mapAdapter;
                // With no adapter attached yet, the computed list is dropped and nothing is shown.
                if (adapter != null) {
                    adapter.setItems(markers);
                }
                break;
        }
        return app.core.Unit.INSTANCE;
    }
}
