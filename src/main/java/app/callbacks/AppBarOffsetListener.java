/*
 * Tracks the app bar's scroll offset on the point-settings screen. It records the raw offset in
 * the preview's scroll state and fades the activity's header buttons as the bar collapses. Each
 * callback first updates the state, then sets every button's alpha, then its visibility, all from
 * one computed value.
 */
package app.callbacks;

import android.widget.Button;

import com.google.android.material.appbar.AppBarLayout;

import app.fbo.ScreenBase;
import app.mapview.PointPreviewState;

import io.belledex.travelboast.ColorPickerDialogFragment;
import io.belledex.travelboast.PointSettingActivity;

import java.util.ArrayList;
import java.util.List;

public final class AppBarOffsetListener implements AppBarLayout.h_2 {
    public final PointSettingActivity activity;
    public final io.belledex.travelboast.widget.AppBarLayout appBarLayout;

    public AppBarOffsetListener(PointSettingActivity pointSettingActivity, io.belledex.travelboast.widget.AppBarLayout appBarLayout) {
        this.activity = pointSettingActivity;
        this.appBarLayout = appBarLayout;
    }

    @Override // com.google.android.material.appbar.AppBarLayout.h_2
    public final void a(int offset) {
        List<ColorPickerDialogFragment.ColorOption> colorOptions = PointSettingActivity.COLOR_OPTIONS;
        PointSettingActivity pointSettingActivity = this.activity;
        PointPreviewState previewState = pointSettingActivity.getPreviewState();
        ArrayList buttons = pointSettingActivity.headerButtons;
        // Without a preview state or its scroll state the offset goes unrecorded, but the buttons
        // still fade.
        if (previewState != null) {
            ScreenBase screenBase = previewState.scrollState;
            if (screenBase != null) {
                screenBase.offset = offset;
                screenBase.dirty = true;
            }
        }
        // Maps offsets from 0 down to minus the total scroll range onto 255 down to 0 and
        // truncates. For example, range 100 and offset -50 give (-0.5 + 1) * 255 = 127.5, which
        // becomes 127.
        int alpha = (int) ((((float) offset) / appBarLayout.getTotalScrollRange() + 1.0F) * 255);
        // The raw list is cast to Buttons, so any element of another type fails with a
        // ClassCastException.
        for (Button button : (ArrayList<Button>) buttons) {
            button.setAlpha(alpha / 255.0F);
        }
        // 4 is View.INVISIBLE and 0 is VISIBLE. Because alpha truncates, the buttons hide just
        // below 1/255 of the range: range 510 and offset -509 give 0.5, which becomes 0.
        int visibility = alpha == 0 ? 4 : 0;
        for (Button button : (ArrayList<Button>) buttons) {
            button.setVisibility(visibility);
        }
    }
}
