/*
 * Switches a MapActivity into create-point mode: it hides the toolbar, edit buttons, tutorial,
 * settings and share panels and clears the editing flag. It then selects the create-point type and
 * shows the create-point hint. Finally it refreshes the UI and sets the map mode with a
 * TutorialAnimationSetter callback.
 */
package app.callbacks

import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R
import io.belledex.travelboast.RouteEditorOverlayView

class CreatePointModeSetup : (MapActivity) -> Unit {
    override fun invoke(activity: MapActivity) {
        activity.setToolbarVisible(false, false)
        activity.setEditButtonsVisible(false, false, false, false, false)
        activity.isEditing = false
        activity.setTutorialVisible(false)
        activity.setSettingsVisible(false)
        activity.setShareVisible(false)
        activity.setPointType(RouteEditorOverlayView.PointType.CREATE_POINT)
        MapActivity.showHint(activity, R.string.tutorial_hint_create_point, HintAction(activity, 1), 6)
        activity.updateUi()
        activity.setMapMode(MapMode.CREATE_POINT, false, TutorialAnimationSetter(activity))
    }
}
