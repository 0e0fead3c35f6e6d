package app.handlers;

import android.content.DialogInterface;

import io.belledex.travelboast.MapActivity;

/**
 * Refreshes the MapActivity state when a dialog opened from it is dismissed.
 */
public final class MapSheetDismissListener implements DialogInterface.OnDismissListener {

    public final MapActivity activity;

    public MapSheetDismissListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Unlike DismissDispatcher kind 0, this does not call refreshControls.
        activity.onDialogClosed();
    }
}
