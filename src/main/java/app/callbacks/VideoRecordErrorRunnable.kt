package app.callbacks

import io.belledex.travelboast.SaveVideoDialogFragment
import io.belledex.travelboast.VideoPreviewActivity
import recorder.RecordResult

/**
 * Reports a failed recording on the save dialog, then restores the controls and stops recording.
 */
class VideoRecordErrorRunnable(
    val activity: VideoPreviewActivity,
    val recordResult: RecordResult,
) : Runnable {
    override fun run() {
        val dialog = activity.saveVideoDialog
        if (dialog != null) {
            dialog.setProgress2(0)
            // Throws if the result has no error message, but only when a dialog is showing.
            val message = recordResult.errorMessage!!
            dialog.errorMessage = message
            dialog.setState(SaveVideoDialogFragment.RenderState.ERROR_RECORDER)
        }
        activity.showControls(true)
        activity.recordingFailed = true
        activity.stopRecording()
    }
}
