/*
 * Lowers the adapter's route count by one, logs the new count, then calls e(position, 1) on the
 * adapter's a field.
 */
package app.handlers;

import android.util.Log;

import io.belledex.travelboast.RouteAdapter;

public final class DecrementRouteCountAction implements rn.a_2 {

    public final RouteAdapter routeRecycler;
    public final int position;

    public DecrementRouteCountAction(RouteAdapter routeRecycler, int position) {
        this.routeRecycler = routeRecycler;
        this.position = position;
    }

    @Override
    public Object invoke() {
        // count is lowered before e runs, so the logged number is already the value after the
        // decrement.
        routeRecycler.count--;
        Log.d("RouteRecycler", "Routes count: " + routeRecycler.count);
        routeRecycler.a.e(position, 1);
        return cn.s_2.a;
    }
}
