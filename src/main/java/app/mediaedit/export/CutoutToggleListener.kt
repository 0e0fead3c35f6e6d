/*
 * Reacts to the cutout button's checked state by updating the activity's state, save button, fit
 * option and preview.
 */
package app.mediaedit.export

import com.google.android.material.button.MaterialButton
import io.belledex.travelboast.mediaeditor.MediaEditActivity

internal class CutoutToggleListener(private val activity: MediaEditActivity) : MaterialButton.b_2 {
    override fun a(ischecked: Boolean) {
        // An unchanged value returns early, so repeated callbacks with the same state cause no
        // refresh.
        if (!ischecked.equals(activity.state.cutoutOn)) {
            activity.state = activity.state.copy(cutoutOn = ischecked)
            activity.autoCutoutPending = false
            activity.updateSaveButton(activity.buildState())
            if (ischecked) {
                activity.hideHint()
            }
            activity.updateAllowFit()
            // Videos and images take different preview refresh paths.
            if (activity.request.isVideo) {
                activity.updateVideoPreview()
            } else {
                activity.updatePreviewImage(true)
            }
        }
    }
}
