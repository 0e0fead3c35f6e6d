/*
 * Runs one of two actions, chosen by kind. Kind 0 puts a MapActivity into a tutorial wait state
 * and then requests the route overview. Any other kind shows the signed-out layout of a
 * LoginFragment, hiding the profile views and the sign-out button and showing the login buttons.
 */
package app.handlers

import android.view.View
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R
import io.belledex.travelboast.RouteEditorOverlayView
import app.profile.LoginFragment

/**
 * Shows the "please wait" step of the map tutorial and requests the route
 * overview, or switches the login screen to its signed-out layout.
 */
class MapTutorialWaitStep(val kind: Int) : (Any) -> Unit {

    override fun invoke(tutorialContext: Any) {
        when (kind) {
            0 -> with(tutorialContext as MapActivity) {
                // The same controls are disabled as in the point type step, and the overlay stays
                // in point-type mode while the wait hint is shown.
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
                // Tapping the hint runs WaitHintAction of kind 1.
                showTutorialHint(
                    R.string.tutorial_hint_please_wait,
                    onClick = WaitHintAction(this, 1)
                )
                // The overview is requested last, after the controls are locked and the hint is on
                // screen.
                requestRouteOverview()
            }
            else -> {
                val fragment = tutorialContext as LoginFragment
                val binding = fragment.binding
                // When binding is null, nothing changes; otherwise the change is the exact reverse
                // of the signed-in layout.
                if (binding != null) {
                    binding.signedOutGroup.visibility = View.VISIBLE
                    binding.profileNameText.visibility = View.GONE
                    binding.profileEmailText.visibility = View.GONE
                    binding.signOutButton.visibility = View.GONE
                    for (view in fragment.loginButtons) {
                        view.visibility = View.VISIBLE
                    }
                }
            }
        }
    }
}
