package io.belledex.travelboast.routeeditor.actions

import com.mapbox.maps.CameraOptions
import java.io.Serializable

/**
 * One recorded route change in the undo stack: the camera it was made at and the region last
 * seen while it was the newest entry.
 */
class RouteEditorAction : Serializable {
    lateinit var camera: CameraOptions
    var region: CameraOptions? = null
}
