package app.handlers

import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R
import io.belledex.travelboast.RouteEditorOverlayView

/**
 * Enters the create-video tutorial step. Panels are unlocked, map controls are shown, search and
 * the route list are hidden, and the overlay tutorial mode is off.
 */
class CreateVideoModeInitializer : Function1<MapActivity, Unit> {
    override fun invoke(activity: MapActivity) {
        activity.setTopPanelState(false, false)
        activity.setBottomPanelState(false, true, false, false, false)
        activity.panelsLocked = false
        activity.setMapControlsVisible(true)
        activity.setSearchVisible(false)
        activity.setRouteListVisible(false)
        activity.setOverlayMode(RouteEditorOverlayView.TutorialMode.DISABLED)
        activity.showTutorialHint(R.string.tutorial_hint_create_video, onAction = ChangeMapCallback(activity, 1))
        activity.highlightTutorialStep(TutorialStep.CREATE_VIDEO, true, TutorialAnimator(activity, activity))
    }
}
