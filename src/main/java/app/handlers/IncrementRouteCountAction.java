/*
 * Raises the adapter's route count by one, logs the new count, then calls d(position, 1) on the
 * adapter's a field.
 */
package app.handlers;

import android.util.Log;

import io.belledex.travelboast.RouteAdapter;

public final class IncrementRouteCountAction implements rn.a_2 {

    public final RouteAdapter routeRecycler;
    public final int position;

    public IncrementRouteCountAction(RouteAdapter routeRecycler, int position) {
        this.routeRecycler = routeRecycler;
        this.position = position;
    }

    @Override
    public Object invoke() {
        // count is raised before d runs, so the logged number is already the value after the
        // increment.
        routeRecycler.count++;
        Log.d("RouteRecycler", "Routes count: " + routeRecycler.count);
        routeRecycler.a.d(position, 1);
        return cn.s_2.a;
    }
}
