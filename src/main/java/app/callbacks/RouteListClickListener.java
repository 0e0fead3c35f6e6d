/*
 * Handles the button that opens the route list to append a route from the map screen.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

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
        Set<String> set = MapActivity.STRING_SET;
        MapActivity mapActivity = this.activity;
        // The panels collapse on every click, even while a load is running.
        mapActivity.collapsePanels();
        // While loading, the click does nothing more. Otherwise it either shows the append prompt
        // or launches RouteListActivity directly with the append extra set to true.
        if (!mapActivity.loadingState.loading) {
            Set<String> set2 = MapActivity.STRING_SET;
            if (mapActivity.shouldPromptBeforeAppend()) {
                mapActivity.showAppendPrompt(true);
            } else {
                Intent intent = new Intent(mapActivity, RouteListActivity.class);
                intent.putExtra("io.belledex.travelboast.EXTRA_APPEND", true);
                mapActivity.startActivity(intent);
            }
            kn.r_2 unit = kn.r_2.a;
        }
    }
}
