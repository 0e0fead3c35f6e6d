/*
 * Dismiss listener that clears the map activity's overlays each time its dialog is dismissed,
 * whether by a button, by cancelling or by code.
 */
package app.handlers;

import android.content.DialogInterface;

import io.belledex.travelboast.MapActivity;

import java.util.Set;

public final class MapDismissHandler implements DialogInterface.OnDismissListener {
    public final MapActivity activity;

    public MapDismissHandler(MapActivity mapActivity) {
        this.activity = mapActivity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        Set<String> set = MapActivity.tracked;
        activity.clearOverlays();
    }
}
