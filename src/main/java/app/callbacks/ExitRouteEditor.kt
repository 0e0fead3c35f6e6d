/*
 * Leaves route editing on a MapActivity: it hides the toolbar, edit buttons, settings and share
 * panels and resets the point type to create-point. It then cancels any pending long press on the
 * editor overlay and disables it, and refreshes the UI before calling onEditorClosed.
 */
package app.callbacks

import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.RouteEditorOverlayView

class ExitRouteEditor : (MapActivity) -> Unit {
    override fun invoke(activity: MapActivity) {
        activity.setToolbarVisible(false, false)
        activity.setEditButtonsVisible(false, false, false, false, false)
        activity.isEditing = false
        activity.setSettingsVisible(false)
        activity.setShareVisible(false)
        activity.setPointType(RouteEditorOverlayView.PointType.CREATE_POINT)
        val overlay = activity.requireMapFragment().routeEditorOverlayView
        overlay.longPressHandler.removeCallbacks(overlay.longPressRunnable)
        overlay.longPressState = RouteEditorOverlayView.LongPressState.DISABLED
        overlay.longPressTarget = null
        activity.updateUi()
        activity.onEditorClosed()
    }
}
