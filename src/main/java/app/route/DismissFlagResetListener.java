/*
 * Resets the fragment's isDialogShowing flag to false when a dialog is dismissed, however the
 * dialog was closed.
 */
package app.route;

import android.content.DialogInterface;

import io.belledex.travelboast.user.RouteListFragment;

public final class DismissFlagResetListener implements DialogInterface.OnDismissListener {
    public final RouteListFragment routeListFragment;

    public DismissFlagResetListener(RouteListFragment routeListFragment) {
        this.routeListFragment = routeListFragment;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialog) {
        // Clearing the flag here lets the fragment's dialog state return to not-showing even on
        // back-press or outside-touch dismissal.
        routeListFragment.isDialogShowing.set(false);
    }
}
