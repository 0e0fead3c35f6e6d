/*
 * Runs one of two actions, chosen by kind. Kind 0 runs a tutorial step on a MapActivity, and any
 * other kind updates a LoginFragment. The map step locks the route and map controls, hides both
 * panels, and switches the overlay to point-type mode. It then opens the type popup for the last
 * route point and registers the SELECT_POINT_TYPE step, whose animation callback takes the popup's
 * return value. The login branch shows the signed-in views and hides the signed-out group and the
 * login buttons.
 */
package app.handlers

import android.view.View
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R
import io.belledex.travelboast.RouteEditorOverlayView
import app.profile.LoginFragment

/**
 * Shows the point type selection step of the map tutorial, or switches the
 * login screen to its signed-in layout.
 */
class MapTutorialPointTypeStep(val kind: Int) : (Any) -> Unit {

    override fun invoke(tutorialContext: Any) {
        when (kind) {
            0 -> with(tutorialContext as MapActivity) {
                // Every segment and map control flag is false and long-press drag is turned off,
                // so the user can act only through the popup and the hint.
                setRouteSegmentControlsEnabled(enabledWaypointsRouteSegment = false, enableRouteEditor = false)
                setMapControlsEnabled(
                    enableZoomButtons = false,
                    enablePoiButton = false,
                    shouldFollowLocation = false,
                    canEditRoute = false,
                    canRenameRoute = false
                )
                isHandlingLongPressDrag = false
                setTopPanelVisible(false)
                setBottomPanelVisible(false)
                setOverlayMode(RouteEditorOverlayView.Mode.SET_POINT_TYPE)
                // The route must have a last point. An empty list gives null and the !! throws
                // NullPointerException, while a last point that is not a TripPoint fails the cast.
                val tripPoint = routeEditor().route().points.lastOrNull() as app.route2.Route.TripPoint?
                val until = showPointTypePopup(tripPoint!!)
                // Redraws the overlay after the mode switch and the popup.
                routeEditor().routeEditorOverlayView.invalidate()

                showTutorialHint(
                    R.string.tutorial_hint_set_point_type,
                    onClick = PointTypeHintAction(this, 0)
                )
                // The value returned by showPointTypePopup goes into TutorialAnimationCallback,
                // together with the activity passed twice.
                setTutorialStep(TutorialStep.SELECT_POINT_TYPE, true, TutorialAnimationCallback(this, until, this))
            }
            else -> {
                val fragment = tutorialContext as LoginFragment
                val binding = fragment.binding
                // When binding is null, nothing changes.
                if (binding != null) {
                    binding.signedOutGroup.visibility = View.GONE
                    binding.profileNameText.visibility = View.VISIBLE
                    binding.profileEmailText.visibility = View.VISIBLE
                    binding.signOutButton.visibility = View.VISIBLE
                    for (view in fragment.loginButtons) {
                        view.visibility = View.GONE
                    }
                }
            }
        }
    }
}
