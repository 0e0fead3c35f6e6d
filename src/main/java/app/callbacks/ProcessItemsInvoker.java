/*
 * Walks the given routes in list order. For each route it writes the route's files through the
 * storage and adds the route only when that write returns true. It then attaches a
 * RouteActionHandler to the route's geometry either way.
 */
package app.callbacks;

import java.util.ArrayList;
import java.util.Iterator;

import app.capture.RouteActionHandler;
import io.belledex.travelboast.RoutesStorage;
import io.belledex.travelboast.StoredRoute;

public final /* synthetic */ class ProcessItemsInvoker implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final /* synthetic */ ArrayList items;
    public final /* synthetic */ RoutesStorage owner;

    public /* synthetic */ ProcessItemsInvoker(ArrayList items, RoutesStorage owner) {
        this.items = items;
        this.owner = owner;
    }

    public final kotlin.Unit invoke() {
        Iterator iterator = this.items.iterator();
        while (iterator.hasNext()) {
            StoredRoute route = (StoredRoute) iterator.next();
            RoutesStorage owner = this.owner;

            if (owner.writeRouteFiles(route, null, false))
                owner.addRoute(route);

            // This runs even for routes whose write failed and which were therefore not added.
            route.routeGeometry.onRouteUpdate(new RouteActionHandler(route));
        }
        return kotlin.Unit.INSTANCE;
    }
}
