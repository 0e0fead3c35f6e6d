/*
 * Goes through a list of saved routes. Each route's files are written through RoutesStorage, its
 * info is saved only when the write reports success, and a RouteActionHandler is then posted to
 * its routeGeometry.
 */
package app.handlers;

import java.util.ArrayList;
import java.util.Iterator;

import app.capture.RouteActionHandler;
import app.functions.Function0;
import app.lang.Unit;

import io.belledex.travelboast.RoutesStorage;
import io.belledex.travelboast.SavedRoute;

public final class ItemsRefreshAction implements Function0 {
    public final RoutesStorage owner;
    public final ArrayList items;

    public ItemsRefreshAction(ArrayList arrayList, RoutesStorage routesStorage) {
        this.items = arrayList;
        this.owner = routesStorage;
    }

    @Override
    public final Object invoke() {
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            SavedRoute route = (SavedRoute) it.next();
            RoutesStorage storage = owner;
            if (storage.writeRouteFiles(route, null, false)) {
                storage.saveRouteInfo(route);
            }
            // The handler is posted even when the write fails, so every route in the list gets
            // one.
            route.routeGeometry.post(new RouteActionHandler(route));
        }
        return Unit.INSTANCE;
    }
}
