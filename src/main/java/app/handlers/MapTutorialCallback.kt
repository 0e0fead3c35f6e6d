/*
 * Intent 0 clears the map activity's selection, panels and all three bars, and sets the editor to
 * point creation. It then shows the create-point hint and starts that tutorial step. Any other
 * intent wraps the given sync callback in a MainThreadDownloadListener and returns it.
 */
package app.handlers

import app.assetloader.AssetSyncManager
import app.assetloader.MainThreadDownloadListener
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R
import io.belledex.travelboast.RouteEditorOverlayView

/** Prepares the map for the create-point tutorial step, or wraps a sync callback in a download listener. */
class MapTutorialCallback(val intent: Int) : Function1<Any?, Any?> {
    override fun invoke(param: Any?): Any? = when (intent) {
        0 -> {
            (param as MapActivity).apply {
                updateSelectionMode(false, false)
                updatePanels(false, false, false, false, false)
                isEditing = false
                // The top bar is hidden as well, unlike the reset path in MapResetFunction.
                updateTopBar(false)
                updateBottomBar(false)
                updateSideBar(false)
                setEditorMode(RouteEditorOverlayView.TutorialMode.CREATE_POINT)
                // Tutorial hint text.
                MapActivity.showHint(
                    this,
                    R.string.tutorial_hint_create_point,
                    TutorialHintSetter(this),
                    6,
                )
                refreshControls()
                // This runs after refreshControls, so the step starts with the controls already
                // updated for editing being off.
                showTutorialStep(TutorialStep.CREATE_POINT, false, TutorialAnimationAction(this))
            }
            Unit
        }
        else -> MainThreadDownloadListener(param as AssetSyncManager.SyncCallback)
    }
}
