/*
 * Sets the owner's loading flag back to false whenever the dialog is dismissed, whatever closed
 * it.
 */
package app.route.listeners;

import android.content.DialogInterface;

import io.belledex.travelboast.user.RouteListFragment;

public final class DismissFlagListener implements DialogInterface.OnDismissListener {
    public final RouteListFragment owner;

    public DismissFlagListener(RouteListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.getLoadingFlag().set(false);
    }
}
