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
        mapActivity.setTopControlsVisible(true)
        mapActivity.setBottomControlsVisible(true)
        mapActivity.setRouteEditorMode(RouteEditorOverlayView.EditorMode.DISABLED)
        mapActivity.setRouteEditing(false)
        mapActivity.refreshRoute()
        mapActivity.refreshMarkers()
        mapActivity.applyMapState(mapActivity.mapModel().mapState())
        mapActivity.setButtonsVisible(true, true, true, true, true)
        // Set last, after controls, route, markers and map state have been restored.
        mapActivity.editorClosed = true
        return Unit
    }
}
