/*
 * Handles a click on the map screen by calling the activity's requireAccount with a new
 * MapAccountAction for the same activity; each click builds a fresh action.
 */
package app.callbacks;

import android.view.View;

import io.belledex.travelboast.MapActivity;

import java.util.Set;

public final class OpenPanelClickListener implements View.OnClickListener {
    public final MapActivity activity;

    public OpenPanelClickListener(MapActivity mapActivity) {
        this.activity = mapActivity;
    }

    @Override
    public final void onClick(View view) {
        Set<String> set = MapActivity.tracked;
        MapActivity mapActivity = this.activity;
        mapActivity.requireAccount(new MapAccountAction(mapActivity));
    }
}
