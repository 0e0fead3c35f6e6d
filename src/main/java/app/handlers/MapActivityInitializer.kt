package app.handlers

import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.RouteEditorOverlayView

/**
 * Restores the map screen with the route editor disabled.
 */
class MapActivityInitializer : Function1<Any?, Any?> {
    /**
     * p1 must be a MapActivity. The result is always Unit.
     */
    override fun invoke(p1: Any?): Any {
        val mapActivity = p1 as MapActivity
        mapActivity.setTopPanelVisible(true)
        mapActivity.setLocationInputs(true, false)
        mapActivity.setEditorMode(RouteEditorOverlayView.PointType.DISABLED)
        mapActivity.clearOverlays()
        mapActivity.mapFragment().routeEditorOverlayView.refresh()
        mapActivity.setUndoEnabled(mapActivity.mapFragment().undoRedoManager.canUndo())
        mapActivity.setRedoEnabled(mapActivity.mapFragment().undoRedoManager.canRedo())
        mapActivity.setToolbarButtonsVisible(true, true, true, true, true)
        // Set last, after controls, route and undo and redo have been restored.
        mapActivity.canEditRoute = true
        return Unit
    }
}
