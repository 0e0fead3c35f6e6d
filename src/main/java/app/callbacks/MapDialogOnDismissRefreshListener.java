/*
 * Dismiss listener that reports the closing to the captured map activity through onDialogClosed.
 * The DialogInterface argument is not inspected, so the call does not depend on which dialog
 * closed.
 */
package app.callbacks;

import android.content.DialogInterface;

import io.belledex.travelboast.MapActivity;

import java.util.Set;

public final /* synthetic */ class MapDialogOnDismissRefreshListener implements DialogInterface.OnDismissListener {
    public final /* synthetic */ MapActivity activity;

    public /* synthetic */ MapDialogOnDismissRefreshListener(MapActivity activity) {
        this.activity = activity;
    }

    public final void onDismiss(DialogInterface dialog) {
        Set set = MapActivity.tracked;
        // Behaves the same as MapDialogOnDismissListener: every dismissal calls onDialogClosed.
        this.activity.onDialogClosed();
    }
}
