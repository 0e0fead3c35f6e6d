/*
 * Records route edits as an undo/redo history fed by the route editor it registers with when
 * constructed. index -1 means the newest entry is current; any other value marks a position, and a
 * new edit drops entries from index onward before appending. Each change compares canUndo and
 * canRedo before and after and notifies onHistoryStateListener only of the values that flipped.
 * The current entry tracks the latest camera, and fire swaps an entry's camera with lastCamera
 * before moving the map.
 */
package app.overlay

import app.history.HistoryEntry
import app.route2.Route
import com.mapbox.maps.CameraOptions
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.RouteEditorOverlayView

class RouteHistory(private val routeEditor: RouteEditorOverlayView): RouteChangeListener {
    val history = ArrayList<HistoryEntry>()
    var index = -1
    var lastCamera: CameraOptions? = null
    var lastAction = ""

    var onRouteChangedListener: ((Route) -> Unit)? = null
    var onHistoryStateListener: MapActivity.HistoryStateListener? = null

    init {
        routeEditor.setOnRouteChangedListener(this)
    }
    fun clear() {
        val canUndo = canUndo()
        val canRedo = canRedo()
        history.clear()
        index = -1
        lastCamera = null
        lastAction = ""
        if (canUndo() != canUndo)
            onHistoryStateListener?.onCanUndoChanged(canUndo())
        if (canRedo() != canRedo)
            onHistoryStateListener?.onCanRedoChanged(canRedo())
    }

    fun canRedo(): Boolean {
        // With 3 entries, index 1 allows redo, but -1 does not.
        return history.isNotEmpty() && (index in 0 until history.size)
    }
    fun canUndo(): Boolean {
        // With 3 entries, index -1 or 2 allows undo, but index 0 does not.
        return history.isNotEmpty() && (index == -1 || index > 0)
    }

    override fun onRouteChanged(route: Route, sender: Any, historyEntry: HistoryEntry?) {
        // Changes sent by this object or without an entry are not recorded but still reach
        // onRouteChangedListener.
        if (sender !== this && historyEntry != null) {
            val canUndo = canUndo()
            val canRedo = canRedo()
            if (index != -1) {
                // With 5 entries and index 2, entries 2 to 4 are dropped, leaving 2.
                history.subList(index, history.size).clear()
                index = -1
            }
            if (history.isNotEmpty()) {
                val latest = history.last().latestCamera
                if (latest != null) historyEntry.camera = latest
            }
            history.add(historyEntry)
            lastCamera = null
            lastAction = ""
            if (canUndo() != canUndo)
                onHistoryStateListener?.onCanUndoChanged(canUndo())
            if (canRedo() != canRedo)
                onHistoryStateListener?.onCanRedoChanged(canRedo())
        }
        onRouteChangedListener?.invoke(route)
    }

    fun fire(historyEntry: HistoryEntry) {
        val newCamera = historyEntry.camera
        // lastCamera must be set before fire is called, or !! throws.
        historyEntry.camera = lastCamera!!
        lastCamera = newCamera
        routeEditor.mapView?.mapboxMapDeprecated?.setCamera(newCamera)
    }
    override fun onCameraChanged(region: CameraOptions, sender: RouteEditorOverlayView?) {
        if (history.isNotEmpty() && index == -1)
            history.last().latestCamera = region
    }

}
