package app.route

import chart.Route
import com.mapbox.maps.CameraOptions
import io.belledex.travelboast.RouteEditorOverlayView
import um.RouteCameraState

/**
 * Both methods default to no-ops, so implementers override only what they need.
 */
interface RouteChangeListener {
    fun onRouteChanged(route: Route, sender: Any, cameraState: RouteCameraState?) {}
    fun onRegionChanged(region: CameraOptions, editor: RouteEditorOverlayView?) {}
}
