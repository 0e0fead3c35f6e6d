/*
 * Calls c(position, 1, null) on the adapter's a field for the stored position; unlike the count
 * actions, it leaves count unchanged.
 */
package app.handlers;

import io.belledex.travelboast.RouteAdapter;

public final class RemoveRouteAction implements rn.a_2 {

    public final RouteAdapter routeRecycler;
    public final int position;

    public RemoveRouteAction(RouteAdapter routeRecycler, int position) {
        this.routeRecycler = routeRecycler;
        this.position = position;
    }

    @Override
    public Object invoke() {
        routeRecycler.a.c(position, 1, null);
        return cn.s_2.a;
    }
}
