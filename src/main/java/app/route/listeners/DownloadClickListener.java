/*
 * Dialog button handler that looks up the route's index by its id. When the index is found, it
 * shows a long toast and passes that index to the route archive's setCount.
 */
package app.route.listeners;

import android.content.DialogInterface;
import android.widget.Toast;

import io.belledex.travelboast.R;
import io.belledex.travelboast.user.RouteIndexFinder;

public final class DownloadClickListener implements DialogInterface.OnClickListener {
    public final RouteIndexFinder user;
    public final String routeId;

    public DownloadClickListener(RouteIndexFinder user, String routeId) {
        this.user = user;
        this.routeId = routeId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String routeId = this.routeId;
        Integer index = user.findRouteIndex(routeId);
        // An unknown route id yields null: no toast is shown and the archive is left untouched.
        if (index != null) {
            int count = index;
            Toast.makeText(user.getActivity(), R.string.route_downloading_has_been_started,
                    Toast.LENGTH_LONG)
                    .show();
            user.getRouteArchive().setCount(count);
        }
    }
}
