/*
 * Keeps undo and redo history for the route editor. At construction it registers itself as the
 * editor's route-change listener. It records each change that carries an action and comes from
 * another sender, and it keeps the newest camera region on the latest entry. undo and redo pass
 * this object as the sender, so their own changes are not recorded. Each step swaps the camera and
 * route type stored on the action with pendingCamera and pendingLabel, so the opposite step can
 * restore them. The listener hears only when undo or redo availability actually flips.
 */
package app.route

import model.Route
import com.mapbox.maps.CameraOptions
import io.belledex.travelboast.RouteEditorOverlayView
import io.belledex.travelboast.MapActivity.RouteListener
import io.belledex.travelboast.routeeditor.actions.RouteEditorAction

class RouteHistory(val routeEditor: RouteEditorOverlayView) : RouteChangeListener {

    var listener: RouteListener? = null
    /**
     * Entries run from oldest to newest.
     */
    val actions = ArrayList<RouteEditorAction>()
    /**
     * The value -1 means no entry is undone. Any other value is the index of the earliest undone
     * entry, which the next redo applies. After the newest entry is redone, the value equals
     * actions.size.
     */
    var stackIndex = -1
    /**
     * Holds the camera that the next undo or redo step moves into the action it touches.
     * applyCamera requires it to be non-null.
     */
    var pendingCamera: CameraOptions? = null
    /**
     * Holds the route type that the next undo or redo step stores on its action, in place of the
     * type it gives the editor.
     */
    var pendingLabel = ""
    /**
     * This callback runs on every route change, including the changes this history does not
     * record.
     */
    var routeChangedCallback: ((Any?) -> Unit)? = null

    init {
        routeEditor.setOnRouteChangedListener(this)
    }

    override fun onRouteChanged(route: Route, sender: Any, cameraState: RouteEditorAction?) {
        // A change is recorded only when it has an action and does not come from this history's
        // own undo or redo.
        if (sender !== this && cameraState != null) {
            val prevUndo = canUndo()
            val prevRedo = canRedo()

            val idx = stackIndex
            if (idx != -1) {
                // A new change drops the redo entries from stackIndex on and returns to the live
                // end, -1.
                actions.subList(idx, actions.size).clear()
                stackIndex = -1
            }

            // The new entry gets the region last seen on the previous newest entry as its camera,
            // so undoing it moves the map back there.
            if (actions.isNotEmpty()) {
                val prevCamera = actions.last().region
                if (prevCamera != null) {
                    cameraState.camera = prevCamera
                }
            }

            actions.add(cameraState)
            // A new change starts a fresh swap chain, so any camera and route type left over from
            // undo or redo are dropped.
            pendingCamera = null
            pendingLabel = ""

            if (canUndo() != prevUndo) {
                listener?.onUndoStateChanged(canUndo())
            }
            if (canRedo() != prevRedo) {
                listener?.onRedoStateChanged(canRedo())
            }
        }

        routeChangedCallback?.invoke(route)
    }

    /**
     * The newest entry's region is updated only when nothing is undone (-1) or everything has been
     * redone (actions.size). While undone entries remain, region changes are not stored.
     */
    override fun onRegionChanged(region: CameraOptions, editor: RouteEditorOverlayView?) {
        if (actions.isNotEmpty()) {
            val idx = stackIndex
            if (idx == -1 || idx == actions.size) {
                actions.last().region = region
            }
        }
    }

    /**
     * Swaps cameras. The map and pendingCamera take the action's stored camera, and the action
     * keeps the previous pendingCamera. For example, with an action camera C1 and pending P, the
     * map moves to C1, the action holds P and pending becomes C1. If there is no map view or map,
     * only the swap happens.
     */
    fun applyCamera(newState: RouteEditorAction) {
        val currentCamera = newState.camera
        val targetCamera = pendingCamera!!
        newState.camera = targetCamera

        val mapView = routeEditor.mapView
        if (mapView != null) {
            val mapbox = mapView.getMapboxMapDeprecated()
            if (mapbox != null) {
                mapbox.setCamera(currentCamera)
            }
        }

        pendingCamera = currentCamera
    }

    /** Undoes the current change; the editor and the change swap route types. */
    fun undo() {
        if (canUndo()) {
            val hadUndo = canUndo()
            val hadRedo = canRedo()
            // From the live end, -1, the newest entry is undone.
            stackIndex = if (stackIndex == -1) actions.lastIndex else stackIndex - 1
            val action = actions[stackIndex]
            // Passing this object as the sender makes onRouteChanged skip recording any change
            // that the revert reports.
            action.revert(routeEditor, this)

            // Leaving the newest entry keeps the camera last seen there (or the map's) and the
            // editor's route type for the way back.
            if (stackIndex == actions.lastIndex) {
                pendingCamera = actions.last().region ?: routeEditor.getMapRegion()
                pendingLabel = routeEditor.getRouteType()
            }

            applyCamera(action)

            // The editor takes the action's route type, and the action keeps the pending type. For
            // example, with editor type B, action type A and pending B, the editor gets A, the
            // action stores B and pending becomes A.
            val routeType = action.routeType
            action.routeType = pendingLabel
            routeEditor.setRouteType(routeType)
            pendingLabel = routeType

            // The listener is called only when availability actually changes.
            if (canUndo() != hadUndo) {
                listener?.onUndoStateChanged(canUndo())
            }
            if (canRedo() != hadRedo) {
                listener?.onRedoStateChanged(canRedo())
            }
        }
    }

    /** Makes the next undone change again; the editor and the change swap route types. */
    fun redo() {
        if (canRedo()) {
            val hadUndo = canUndo()
            val hadRedo = canRedo()
            // Redo reapplies the earliest undone entry, then swaps its camera and route type back
            // the same way undo does.
            val action = actions[stackIndex]
            action.redo(routeEditor, this)
            applyCamera(action)
            val routeType = action.routeType
            action.routeType = pendingLabel
            routeEditor.setRouteType(routeType)
            pendingLabel = routeType
            // The index moves past the reapplied entry. After the newest entry is redone it equals
            // actions.size, which canRedo treats as nothing left to redo.
            stackIndex++
            if (canUndo() != hadUndo) {
                listener?.onUndoStateChanged(canUndo())
            }
            if (canRedo() != hadRedo) {
                listener?.onRedoStateChanged(canRedo())
            }
        }
    }

    /**
     * Resets to an empty history and notifies the listener only about flags that were true before.
     */
    fun clearHistory() {
        val prevUndo = canUndo()
        val prevRedo = canRedo()

        actions.clear()
        stackIndex = -1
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
        // Redo is possible only while stackIndex points inside the list.
        return actions.isNotEmpty() && stackIndex >= 0 && stackIndex < actions.size
    }

    fun canUndo(): Boolean {
        // An index of 0 means the oldest entry is already undone, so nothing is left to undo.
        return actions.isNotEmpty() && (stackIndex == -1 || stackIndex > 0)
    }
}
