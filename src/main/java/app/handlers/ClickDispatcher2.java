/*
 * One click listener class serves four screens, choosing its behavior from the kind value given at
 * construction and casting target to the matching type. Kinds 0 and 2 end by calling r0(false,
 * false) on a dialog fragment, kind 1 passes a new map command to the activity, and every other
 * kind cancels a media export.
 */
package app.handlers;

import android.view.View;

import io.belledex.travelboast.ConfirmAdBeforeSavingFragment;
import io.belledex.travelboast.MapActivity;
import io.belledex.travelboast.SaveVideoDialogFragment;
import io.belledex.travelboast.mediaeditor.MediaEditActivity;
import io.belledex.travelboast.mediaeditor.MediaExporter;

public final class ClickDispatcher2 implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public ClickDispatcher2(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        int action = kind;
        Object target = this.target;
        // A target whose type does not match the kind fails with ClassCastException when the click
        // happens, not at construction.
        switch (action) {
            case 0:
                ((ConfirmAdBeforeSavingFragment) target).r0(false, false);
                return;
            case 1:
                MapActivity mapActivity = (MapActivity) target;
                mapActivity.runCommand(new MapCommandRunner(mapActivity, 0));
                return;
            case 2:
                SaveVideoDialogFragment saveVideoDialogFragment = (SaveVideoDialogFragment) target;
                // The shared helper runs only while a render is in progress; in every other state
                // r0 is called directly.
                if ( saveVideoDialogFragment.renderState == SaveVideoDialogFragment.RenderState.IN_PROGRESS) {
                    MapActivityTask mapActivityTask = saveVideoDialogFragment.sharedHelper;
                    if ( mapActivityTask != null ) {
                        mapActivityTask.invoke();
                    }
                }
                saveVideoDialogFragment.r0(false, false);
                return;
            default:
                MediaEditActivity mediaEditActivity = (MediaEditActivity) target;
                MediaExporter.CancelHandle d3 = mediaEditActivity.cancelCallback;
                if ( d3 != null ) {
                    d3.onCancel.invoke();
                }
                // The handle is cleared after its cancel runs, so a second click finds null and
                // does not cancel again; the exporting flag and the preview update follow.
                mediaEditActivity.cancelCallback = null;
                mediaEditActivity.setExporting(false);
                mediaEditActivity.updateVideoPreview();
        }
    }
}
