package editor

import io.belledex.travelboast.RouteEditorOverlayView

/**
 * Drives the route editor overlay; its state outlives the controller so a new controller can take
 * over where the old one was.
 */
class OverlayController(val view: RouteEditorOverlayView, val state: State) {
    class State {
        var editable: Boolean = false
        var routeType: String = ""
    }
}
