package app.handlers

import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R
import io.belledex.travelboast.RouteEditorOverlayView

/**
 * Enters the create-video tutorial step: the play button shows, the other controls are hidden,
 * and the overlay tutorial mode is off.
 */
class CreateVideoModeInitializer : Function1<MapActivity, Unit> {
    override fun invoke(activity: MapActivity) {
        activity.setLocationInputs(false, false)
        activity.setToolbarButtonsVisible(false, true, false, false, false)
        activity.canEditRoute = false
        activity.setTopPanelVisible(true)
        activity.setUndoEnabled(false)
        activity.setRedoEnabled(false)
        activity.setEditorMode(RouteEditorOverlayView.PointType.DISABLED)
        activity.showTutorialHint(R.string.tutorial_hint_create_video) {
            TooltipLayoutUtils.positionTooltip(activity, it, TooltipLayoutUtils.dpToPx(-80, activity))
        }
        activity.highlightTutorialInput(TutorialStep.CREATE_VIDEO, true, TutorialAnimator(activity, activity))
    }
}
