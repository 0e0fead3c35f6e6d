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
        activity.setPanelsVisible(false, false)
        activity.setToolsEnabled(
            fitEnabled = false,
            routerSettingsEnabled = false,
            parametersEnabled = false,
            menuEnabled = false,
            playEnabled = false,
        )
        activity.selectedTool = false
        activity.setSaveEnabled(enabled = false)
        activity.setUndoEnabled(enabled = false)
        activity.setRedoEnabled(enabled = false)
        activity.setEditMode(RouteEditorOverlayView.TutorialMode.DELETE_POINT)
        MapActivity.showTutorialHint(activity, R.string.tutorial_hint_delete_point, TutorialHintAction(activity))
        // Posting to the map view runs the task after this method returns, once the mode and hint
        // are set.
        activity.mapFragment().mapView.post(DeferredTaskRunnable2(1, activity, activity))
    }
}
