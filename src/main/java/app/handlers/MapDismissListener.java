/*
 * Forwards every dismissal of the dialog it is attached to onto onDialogDismissed of the
 * MapActivity captured at construction, whichever dialog the call names.
 */
package app.handlers;

import android.content.DialogInterface;

import io.belledex.travelboast.MapActivity;

import java.util.Set;

public final class MapDismissListener implements DialogInterface.OnDismissListener {
    public final MapActivity activity;

    public MapDismissListener(MapActivity mapActivity) {
        this.activity = mapActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        Set<String> set = MapActivity.stringSet;
        this.activity.onDialogDismissed();
    }
}
