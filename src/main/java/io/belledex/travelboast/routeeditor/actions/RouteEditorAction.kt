package io.belledex.travelboast.routeeditor.actions

import app.route.RouteHistory
import app.route.RoutePoint
import com.mapbox.maps.CameraOptions
import io.belledex.travelboast.RouteEditorOverlayView
import java.io.Serializable

/**
 * One recorded route change in the undo stack: the camera it was made at and the region last
 * seen while it was the newest entry, and the points before and after it.
 */
class RouteEditorAction : Serializable {
    lateinit var camera: CameraOptions
    var region: CameraOptions? = null
    /** The route type swapped in and out of the editor on undo and redo. */
    var routeType: String = ""
    var pointsBefore: ArrayList<RoutePoint> = ArrayList()
    var pointsAfter: ArrayList<RoutePoint> = ArrayList()

    /** Undoes the change: the editor gets the points from before it. */
    fun revert(view: RouteEditorOverlayView, history: RouteHistory) {
        view.restorePoints(pointsBefore, history)
    }

    /** Makes the change again. */
    fun redo(view: RouteEditorOverlayView, history: RouteHistory) {
        view.restorePoints(pointsAfter, history)
    }
}
