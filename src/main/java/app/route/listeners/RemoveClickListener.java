/*
 * Confirm handler that resolves a route id to an index, removes that point from the route archive,
 * then runs the callback.
 */
package app.route.listeners;

import android.content.DialogInterface;

import app.callbacks.LayoutPositionAction;
import io.belledex.travelboast.user.RouteIndexFinder;

public final class RemoveClickListener implements DialogInterface.OnClickListener {
    public final RouteIndexFinder user;
    public final String routeId;
    public final LayoutPositionAction callback;

    public RemoveClickListener(
            RouteIndexFinder user, String routeId, LayoutPositionAction callback) {
        this.user = user;
        this.routeId = routeId;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String routeId = this.routeId;
        Integer index = user.findRouteIndex(routeId);
        // If the id is not found, nothing is removed and the callback does not run.
        if (index != null) {
            user.routeArchive.removePoint(index);
            callback.invoke();
        }
    }
}
