package app.callbacks

import io.belledex.travelboast.SaveVideoDialogFragment
import io.belledex.travelboast.VideoPreviewActivity

/**
 * Reports a failed recording on the save dialog, then gives the preview its controls back.
 */
class VideoRecordErrorRunnable(
    val activity: VideoPreviewActivity,
    val errorMessage: String,
) : Runnable {
    override fun run() {
        val dialog = activity.saveDialog
        if (dialog != null) {
            dialog.setProgress(0)
            dialog.errorMessage = errorMessage
            dialog.state = SaveVideoDialogFragment.RenderState.ERROR_RECORDER
        }
        activity.setControlsEnabled(true)
        activity.controlsEnabled = true
        activity.updateSaveButton()
    }
}
