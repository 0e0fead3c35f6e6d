/*
 * Moves the tutorial to the destination step. It hides the top panel, shows only the second
 * location input and passes false for every toolbar flag. It also turns off editing, undo and redo
 * and switches the editor to ADD_POINT. The hint and the highlight are anchored to the marker of
 * the overlay's last point.
 */
package app.handlers

import app.route.RoutePoint
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R
import io.belledex.travelboast.RouteEditorOverlayView

class TutorialToLocationHandler : (Any) -> Unit {
    override fun invoke(p1: Any) {
        val activity = p1 as MapActivity
        activity.setTopPanelVisible(false)
        activity.setLocationInputs(false, true)
        activity.setToolbarButtonsVisible(false, false, false, false, false)
        activity.canEditRoute = false
        activity.setUndoEnabled(false)
        activity.setRedoEnabled(false)
        activity.setEditorMode(mode = RouteEditorOverlayView.PointType.ADD_POINT)
        val points = activity.mapFragment().routeEditorOverlayView.points
        val endPoint = points.lastOrNull() as RoutePoint?
        val marker = activity.getPointMarker(endPoint!!)
        activity.showTutorialHint(R.string.tutorial_hint_to_location, TutorialHintBinder(marker, activity))
        activity.highlightTutorialInput(
            TutorialStep.INPUT_END,
            true,
            TutorialAnimationUpdater2(activity, marker, activity)
        )
    }
}
