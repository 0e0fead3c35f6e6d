package app.callbacks;

import java.util.ArrayList;
import java.util.Iterator;

import app.holder.TaskHolder;
import io.belledex.travelboast.RouteStorage;
import io.belledex.travelboast.StoredRoute;

public final /* synthetic */ class ProcessItemsInvoker implements zn.a_2 {
    public final /* synthetic */ ArrayList items;
    public final /* synthetic */ RouteStorage owner;

    public /* synthetic */ ProcessItemsInvoker(ArrayList items, RouteStorage owner) {
        this.items = items;
        this.owner = owner;
    }

    public final Object invoke() {
        Iterator iterator = this.items.iterator();
        while (iterator.hasNext()) {
            StoredRoute route = (StoredRoute) iterator.next();
            RouteStorage owner = this.owner;

            // A route is added only when its files were written.
            if (owner.writeRouteFiles(route, null, false))
                owner.addRoute(route);

            // This is called for every route, whether or not its files were written.
            route.routeGeometry.p(new TaskHolder(route));
        }
        return kn.r_2.a;
    }
}
