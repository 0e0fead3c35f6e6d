/*
 * Callback interface for route edits and camera region changes. Both methods have empty default
 * bodies, so an implementer overrides only the events it needs.
 */
package app.route

import model.Route
import com.mapbox.maps.CameraOptions
import io.belledex.travelboast.RouteEditorOverlayView
import io.belledex.travelboast.routeeditor.actions.RouteEditorAction

interface RouteChangeListener {
    fun onRouteChanged(route: Route, sender: Any, cameraState: RouteEditorAction?) {}
    fun onRegionChanged(region: CameraOptions, editor: RouteEditorOverlayView?) {}
}
