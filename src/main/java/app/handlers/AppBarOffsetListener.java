/*
 * Reacts to app bar scrolling by storing the offset in the map fragment's scroll state and fading
 * the activity's overlay buttons. Each call recomputes alpha from the latest offset over the bar's
 * total scroll range, so the buttons depend on no earlier call.
 */
package app.handlers;

import android.view.View;
import android.widget.Button;

import com.google.android.material.appbar.AppBarLayout;

import io.belledex.travelboast.PointSettingActivity;

import java.util.ArrayList;
import java.util.Iterator;

/** Passes the AppBarLayout offset to the map fragment, and fades the buttons with the bar's scroll, hiding them once fully transparent. */
public final class AppBarOffsetListener implements AppBarLayout.h_2 {

    public final PointSettingActivity activity;
    public final io.belledex.travelboast.widget.AppBarLayout appBarLayout;

    public AppBarOffsetListener(PointSettingActivity activity, io.belledex.travelboast.widget.AppBarLayout appBar) {
        this.activity = activity;
        this.appBarLayout = appBar;
    }

    @Override
    public void a(int verticalOffset) {
        PointSettingActivity activity = this.activity;
        app.capture.ElveRiaMapFragment fragment = activity.findMapFragment();
        if (fragment != null) {
            // Setting dirty after storing the offset flags a new value for whoever reads the
            // state; with no fragment or no state the offset is dropped.
            particles.ScrollOffset mapParticlesRunner = fragment.offsetState;
            if (mapParticlesRunner != null) {
                mapParticlesRunner.offset = verticalOffset;
                mapParticlesRunner.dirty = true;
            }
        }
        ArrayList<Button> buttonNotifier = activity.overlayButtons;
        // The offset runs from 0 down to minus the scroll range, so alpha goes from 255 at rest to
        // 0 fully collapsed; e.g. offset -150 with range 300 gives (-0.5 + 1) * 255 = 127. A zero
        // range gives NaN or infinity, which the int cast turns into 0 or Integer.MIN_VALUE.
        int alphaValue = (int) (((float)verticalOffset / (float)appBarLayout.getTotalScrollRange() + 1f) * 255);
        Iterator it = buttonNotifier.iterator();
        while (it.hasNext()) {
            Button btn = (Button) it.next();
            btn.setAlpha((float)alphaValue / 255f);
        }
        int visibility = View.VISIBLE;
        // Only an exact 0 hides the buttons; because the cast truncates, any result below 1 also
        // counts as 0.
        if (alphaValue == 0) {
            visibility = View.INVISIBLE;
        }
        Iterator it2 = buttonNotifier.iterator();
        while (it2.hasNext()) {
            Button btn2 = (Button) it2.next();
            btn2.setVisibility(visibility);
        }
    }
}
