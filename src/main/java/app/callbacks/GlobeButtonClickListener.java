/*
 * Click handler shared by two buttons and chosen by kind. Kind 0 shows a toast reading "globe
 * button". Any other kind asks the activity to run an ActionLambda built from the activity and the
 * value 1. The clicked view is not used.
 */
package app.callbacks;

import android.view.View;
import android.widget.Toast;

import account.ActionLambda;
import io.belledex.travelboast.MapActivity;

import java.util.Set;

public final /* synthetic */ class GlobeButtonClickListener implements View.OnClickListener {
        public final /* synthetic */ int kind;
        public final /* synthetic */ MapActivity activity;

        /**
         * The constructor takes the activity first and kind second, the reverse of the field
         * order, so callers must pass arguments in that order.
         */
        public /* synthetic */ GlobeButtonClickListener(MapActivity activity, int kind) {
            this.kind = kind;
            this.activity = activity;
        }

        public final void onClick(View v) {
            int kind = this.kind;
            MapActivity activity = this.activity;
            switch (kind) {
                case 0:
                    Set firstSet = MapActivity.stringSet;
                    int duration = 0;
                    Toast.makeText(activity, "globe button", duration).show();
                    break;
                default:
                    Set secondSet = MapActivity.stringSet;
                    activity.runAction(new ActionLambda(activity, 1));
            }
        }
}
