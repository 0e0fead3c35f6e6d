/*
 * Ties the route list activity's back-press handling to the bottom sheet's state. The handler is
 * enabled whenever the sheet is not hidden, and hiding the sheet also removes the route details.
 */
package io.belledex.travelboast.user;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class RouteSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final RouteListActivity activity;

    public RouteSheetCallback(RouteListActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Slide progress is ignored, and only settled state changes act.
     */
    @Override
    public final void onSlide(View bottomSheet, float slideOffset) {
    }

    @Override
    public final void onStateChanged(View bottomSheet, int newState) {
        RouteListActivity activity = this.activity;
        // Back press only closes the sheet while it is shown
        activity.getBackPressCallback().setEnabled(newState != BottomSheetBehavior.STATE_HIDDEN);
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            activity.removeRouteDetails();
        }
    }
}
