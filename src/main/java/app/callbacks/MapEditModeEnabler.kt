/*
 * Switches the map screen into edit mode, roughly the reverse of the tutorial wait state: it shows
 * the edit controls, clears waiting, reapplies the map fragment's state and enables all toolbar
 * buttons.
 */
package app.callbacks

import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.RouteEditorOverlayView

class MapEditModeEnabler : (MapActivity) -> Unit {
    override fun invoke(activity: MapActivity) {
        activity.setEditButtonsVisible(true)
        activity.setEditPanelVisible(true)
        activity.setPointType(RouteEditorOverlayView.PointType.DISABLED)
        activity.setWaitingState(false)
        activity.updateButtons()
        activity.updateOverlay()

        val mapState = activity.mapFragment().mapState()
        activity.applyMapState(mapState)
        activity.setToolbarButtonsEnabled(true, true, true, true, true)

        // Set last, after the views and the map state have been updated.
        activity.editModeActive = true
    }
}
