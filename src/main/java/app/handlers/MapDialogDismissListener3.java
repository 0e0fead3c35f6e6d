package app.handlers;

import android.content.DialogInterface;

import io.belledex.travelboast.MapActivity;

/**
 * Refreshes the MapActivity state when a dialog opened from it is dismissed.
 */
public final class MapDialogDismissListener3 implements DialogInterface.OnDismissListener {

    public final MapActivity activity;

    public MapDialogDismissListener3(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Unlike DismissDispatcher kind 0, this does not call refreshControls.
        activity.onDialogClosed();
    }
}
