/*
 * Acts as the swipe-to-refresh callback for the route list. It keeps the context and the
 * RouteListFragment, and its onRefresh body performs no work.
 */
package app.route;

import android.content.Context;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.belledex.travelboast.user.RouteListFragment;

public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final Context context;
    public final RouteListFragment routeListFragment;

    public RefreshListener(Context context, RouteListFragment routeListFragment) {
        this.context = context;
        this.routeListFragment = routeListFragment;
    }

    @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
    public final void onRefresh() {
    }
}
