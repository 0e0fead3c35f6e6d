/*
 * Route and camera callbacks have empty default bodies, so implementers override only what they
 * need.
 */
package app.overlay

import app.history.HistoryEntry
import app.route2.Route
import com.mapbox.maps.CameraOptions
import io.belledex.travelboast.RouteEditorOverlayView

interface RouteChangeListener {
    fun onRouteChanged(route: Route, sender: Any, historyEntry: HistoryEntry?) {}
    fun onCameraChanged(region: CameraOptions, sender: RouteEditorOverlayView?) {}
}
