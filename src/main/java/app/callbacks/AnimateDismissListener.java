/*
 * On dialog dismissal, reads MapActivity.tracked and loads the scale_up_down animation resource,
 * using the activity as context.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.view.animation.AnimationUtils;

import io.belledex.travelboast.MapActivity;
import io.belledex.travelboast.R;

import java.util.Set;

public final class AnimateDismissListener implements DialogInterface.OnDismissListener {
    public final MapActivity mapActivity;

    public AnimateDismissListener(MapActivity mapActivity) {
        this.mapActivity = mapActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        Set<String> keys = MapActivity.tracked;
        // loadAnimation throws Resources.NotFoundException if the animation id does not resolve.
        AnimationUtils.loadAnimation(this.mapActivity, R.anim.scale_up_down);
    }
}
