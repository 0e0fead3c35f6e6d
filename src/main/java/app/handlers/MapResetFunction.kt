/*
 * Intent 0 takes the map activity out of editing: it hides selection, panels and bars, returns the
 * editor to point creation, and clears the overlay's pending action. Any other intent reports
 * whether the given view is VISIBLE, as a Boolean.
 */
package app.handlers

import android.view.View
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.RouteEditorOverlayView

/** Resets the map activity's editing state, or checks whether a view is visible. */
class MapResetFunction(val intent: Int) : Function1<Any?, Any?> {
    override fun invoke(param: Any?): Any? = when (intent) {
        0 -> {
            (param as MapActivity).apply {
                updateSelectionMode(false, false)
                updatePanels(false, false, false, false, false)
                isEditing = false
                updateBottomBar(false)
                updateSideBar(false)
                setEditorMode(RouteEditorOverlayView.TutorialMode.CREATE_POINT)
                val overlay = routeEditor().routeEditorOverlayView
                // The pending callback is removed before the overlay is disabled and its target
                // cleared, so a queued action cannot fire afterwards.
                overlay.uiHandler.removeCallbacks(overlay.pendingAction)
                overlay.actionState = RouteEditorOverlayView.ActionState.DISABLED
                overlay.actionTarget = null
                refreshControls()
                onEditorReset()
            }
            Unit
        }
        else -> (param as View).visibility == View.VISIBLE
    }
}
