/*
 * Click handler that asks the map activity to run an AccountAction built from the activity and the
 * value 1. The clicked view itself is ignored.
 */
package app.callbacks;

import android.view.View;

import account.AccountAction;
import io.belledex.travelboast.MapActivity;

import java.util.Set;

public final /* synthetic */ class MapActionClickListener implements View.OnClickListener {
    public final /* synthetic */ MapActivity activity;

    public /* synthetic */ MapActionClickListener(MapActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        Set set = MapActivity.stringSet;
        MapActivity activity = this.activity;
        activity.runAction(new AccountAction(activity, 1));
    }
}
