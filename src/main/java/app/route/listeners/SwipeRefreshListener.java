package app.route.listeners;

import android.content.Context;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.belledex.travelboast.user.RouteListFragment;

/**
 * Only stores context and owner; this class adds no behavior itself.
 */
public final class SwipeRefreshListener implements SwipeRefreshLayout.f_2 {
    public final Context context;
    public final RouteListFragment owner;

    public SwipeRefreshListener(Context context, RouteListFragment owner) {
        this.context = context;
        this.owner = owner;
    }
}
