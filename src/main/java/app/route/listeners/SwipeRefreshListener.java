package app.route.listeners;

import android.content.Context;
import android.content.Intent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.belledex.travelboast.TravelBoastNetworkService;
import io.belledex.travelboast.user.RouteListFragment;

/**
 * Pull-to-refresh of the route list: asks the network service for the cloud's route list; the
 * refresh ends when the store has heard the answer (the adapter's helper).
 */
public final class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final Context context;
    public final RouteListFragment owner;

    public SwipeRefreshListener(Context context, RouteListFragment owner) {
        this.context = context;
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        Intent intent = new Intent(context, TravelBoastNetworkService.class);
        intent.putExtra("COMMAND", TravelBoastNetworkService.Command.FETCH_LIST.toString());
        context.startService(intent);
    }
}
