/*
 * Records one new route: increments the adapter's routeCount, logs the new total and reports one
 * item inserted at position.
 */
package app.callbacks;

import android.util.Log;

import io.belledex.travelboast.RouteListAdapter;

public final class RouteCountRunnable implements kotlin.jvm.functions.Function0 {
    public final RouteListAdapter adapter;
    public final int position;

    public RouteCountRunnable(RouteListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final Object invoke() {
        RouteListAdapter routes = this.adapter;
        // For example, routeCount 3 becomes 4 and "Routes count: 4" is logged before the insert at
        // position is announced.
        int count = routes.routeCount + 1;
        routes.routeCount = count;
        Log.d("RouteRecycler", "Routes count: " + routes.routeCount);

        routes.notifyItemRangeInserted(position, 1);
        return kotlin.Unit.INSTANCE;
    }
}
