/*
 * Removes one row from the route list. It decrements the adapter's route count, logs the new
 * count, and tells the adapter that one item at the captured position is gone.
 */
package app.callbacks;

import android.util.Log;

import io.belledex.travelboast.RouteListAdapter;

public final /* synthetic */ class RouteRemoveInvoker implements kotlin.jvm.functions.Function0 {
    public final /* synthetic */ RouteListAdapter adapter;
    public final /* synthetic */ int position;

    public /* synthetic */ RouteRemoveInvoker(RouteListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public final Object invoke() {
        RouteListAdapter adapter = this.adapter;
        // The prefix decrement makes the log show the count after removal: with 5 routes it logs
        // "Routes count: 4".
        Log.d("RouteRecycler", "Routes count: " + --adapter.routeCount);
        adapter.notifyItemRangeRemoved(this.position, 1);
        return kotlin.Unit.INSTANCE;
    }
}
