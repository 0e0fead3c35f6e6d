/*
 * Puts the map screen into a waiting state for the tutorial: it hides the edit and side controls,
 * disables all five toolbar buttons, leaves edit mode and shows a please-wait hint.
 */
package app.callbacks

import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R

class MapActivityTutorialStarter : (MapActivity) -> Unit {
    override fun invoke(activity: MapActivity) {
        activity.setWaitingState(true)
        activity.setEditButtonsVisible(false)
        activity.setEditPanelVisible(false)
        activity.setSideButtonsVisible(false, false)
        activity.setToolbarButtonsEnabled(false, false, false, false, false)
        activity.editModeActive = false

        MapActivity.showTutorialHint(activity, R.string.tutorial_hint_please_wait, VehicleSpec(activity, 1), 2)
        // Runs last so the button refresh sees every flag set above.
        activity.updateButtons()
    }
}
