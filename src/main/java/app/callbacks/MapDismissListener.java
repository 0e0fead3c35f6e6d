/*
 * Tells the MapActivity that a dialog closed by calling onDialogClosed on every dismissal, after
 * reading the tracked key set.
 */
package app.callbacks;

import android.content.DialogInterface;

import io.belledex.travelboast.MapActivity;

import java.util.Set;

public final class MapDismissListener implements DialogInterface.OnDismissListener {
    public final MapActivity mapActivity;

    public MapDismissListener(MapActivity mapActivity) {
        this.mapActivity = mapActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        Set<String> keys = MapActivity.tracked;
        // The listener keeps a strong reference to the activity for as long as the dialog holds
        // it.
        this.mapActivity.onDialogClosed();
    }
}
