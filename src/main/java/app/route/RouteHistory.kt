package app.route

import app.callbacks.RouteLoadedAction
import chart.Route
import com.mapbox.maps.CameraOptions
import io.belledex.travelboast.RouteEditorOverlayView
import io.belledex.travelboast.RouteListener
import um.RouteCameraState

class RouteHistory(val routeEditor: RouteEditorOverlayView) : RouteChangeListener {

    var listener: RouteListener? = null
    private val history = ArrayList<RouteCameraState>()
    private var historyIndex = -1
    private var pendingCamera: CameraOptions? = null
    private var pendingLabel = ""
    var routeChangedCallback: RouteLoadedAction? = null

    init {
        routeEditor.setOnRouteChangedListener(this)
    }

    override fun onRouteChanged(route: Route, sender: Any, cameraState: RouteCameraState?) {
        // Changes sent by this object, or without a camera state, are not recorded but still reach
        // the callback.
        if (sender !== this && cameraState != null) {
            val prevUndo = canUndo()
            val prevRedo = canRedo()

            val idx = historyIndex
            if (idx != -1) {
                // A new change drops the redo entries from historyIndex on and returns to the live
                // end, -1.
                history.subList(idx, history.size).clear()
                historyIndex = -1
            }

            if (history.isNotEmpty()) {
                val prevCamera = history.last().region
                if (prevCamera != null) {
                    // The new entry takes the region last stored on the previous entry as its
                    // camera.
                    cameraState.camera = prevCamera
                }
            }

            history.add(cameraState)
            pendingCamera = null
            pendingLabel = ""

            // Listeners are told only when undo or redo availability actually flips.
            if (canUndo() != prevUndo) {
                listener?.onUndoStateChanged(canUndo())
            }
            if (canRedo() != prevRedo) {
                listener?.onRedoStateChanged(canRedo())
            }
        }

        routeChangedCallback?.invoke(route)
    }

    override fun onRegionChanged(region: CameraOptions, editor: RouteEditorOverlayView?) {
        if (history.isNotEmpty()) {
            val idx = historyIndex
            // Region updates only touch the newest entry, and only while it is the current one.
            if (idx == -1 || idx == history.lastIndex) {
                history.last().region = region
            }
        }
    }

    fun applyCamera(newState: RouteCameraState) {
        val currentCamera = newState.camera
        // Throws unless a pending camera has been set.
        val targetCamera = pendingCamera!!
        newState.camera = targetCamera

        val mapView = routeEditor.mapView
        if (mapView != null) {
            val mapbox = mapView.getMapboxMap()
            if (mapbox != null) {
                mapbox.setCamera(currentCamera)
            }
        }

        // Swaps cameras: the map shows the state's old camera, which becomes the next pending one,
        // and the state takes the previous pending camera.
        pendingCamera = currentCamera
    }

    fun clearHistory() {
        val prevUndo = canUndo()
        val prevRedo = canRedo()

        history.clear()
        historyIndex = -1
        pendingCamera = null
        pendingLabel = ""

        if (canUndo() != prevUndo) {
            listener?.onUndoStateChanged(canUndo())
        }
        if (canRedo() != prevRedo) {
            listener?.onRedoStateChanged(canRedo())
        }
    }

    fun canRedo(): Boolean {
        // Redo is possible only while an index inside the history is selected.
        return history.isNotEmpty() && historyIndex >= 0 && historyIndex < history.size
    }

    fun canUndo(): Boolean {
        // -1 marks the live end, and index 0 has nothing before it to undo.
        return history.isNotEmpty() && (historyIndex == -1 || historyIndex > 0)
    }
}
