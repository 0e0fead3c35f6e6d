package app.handlers

import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R
import io.belledex.travelboast.RouteEditorOverlayView

/**
 * Shows the delete-point step of the tutorial: hides the panels, disables the tools
 * and shows the matching hint.
 */
class TutorialStarter : Function1<MapActivity, Unit> {
    override fun invoke(activity: MapActivity) {
        // The panels, tools, save, undo and redo are all locked before the mode changes. This
        // leaves only the delete-point step available while the hint shows.
        activity.setLocationInputs(false, false)
        activity.setToolbarButtonsVisible(
            fit = false,
            routerSettings = false,
            parameters = false,
            menu = false,
            play = false,
        )
        activity.canEditRoute = false
        activity.setTopPanelVisible(visible = false)
        activity.setUndoEnabled(enabled = false)
        activity.setRedoEnabled(enabled = false)
        activity.setEditorMode(RouteEditorOverlayView.PointType.DELETE_POINT)
        activity.showTutorialHint(R.string.tutorial_hint_delete_point, TutorialHintAction(activity))
        // Posting to the map view runs the task after this method returns, once the mode and hint
        // are set.
        activity.mapFragment().mapView.post {
            // DeferredTaskRunnable2 kind 1 (its other kinds are not in the build): the finger on the
            // route's second point.
            val point = activity.getPointMarker(activity.mapFragment().routeEditorOverlayView.points[1])
            activity.highlightTutorialInput(TutorialStep.DELETE_POINT, true, TutorialAnimationCallback(activity, point, activity))
        }
    }
}
