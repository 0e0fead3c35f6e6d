/*
 * Click handler that dismisses the map panel and then, unless the panel state is locked, opens the
 * route list. The list opens as an overview inside the map activity when routes can be shown there
 * in landscape; otherwise a separate RouteListActivity is started with the append extra set.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import app.ui.PanelState;

import io.belledex.travelboast.MapActivity;
import io.belledex.travelboast.user.RouteListActivity;

import java.util.Set;

public final class RouteListClickListener implements View.OnClickListener {
    public final MapActivity activity;

    public RouteListClickListener(MapActivity mapActivity) {
        this.activity = mapActivity;
    }

    @Override
    public final void onClick(View view) {
        Set<String> set = MapActivity.tracked;
        MapActivity mapActivity = this.activity;
        mapActivity.dismissPanel();
        PanelState orientationState = mapActivity.panelState;
        if (!orientationState.locked) {
            Set<String> set1 = MapActivity.tracked;
            // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE. Portrait, or canShowRoutes
            // returning false, both lead to the separate activity.
            if (!mapActivity.canShowRoutes() || mapActivity.getResources().getConfiguration().orientation != 2) {
                Intent intent = new Intent(mapActivity, RouteListActivity.class);
                intent.putExtra("io.belledex.travelboast.EXTRA_APPEND", true);
                mapActivity.startActivity(intent);
            } else {
                mapActivity.openRouteOverview(true);
            }
        }
    }
}
