/*
 * Runs one of two deferred actions, chosen by kind. Kind 0 treats the context as the video preview
 * screen and the payload as a recording event, then shows the recorder error. Any other value
 * treats them as a job scheduler service and its job parameters, and finishes that job. Each cast
 * throws ClassCastException if kind is paired with the wrong objects.
 */
package app.handlers

import android.app.job.JobParameters
import android.content.ContextWrapper
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import io.belledex.travelboast.ExportDialog
import io.belledex.travelboast.VideoPreviewActivity
import recorder.RecordingEvent

/**
 * Either reports a recorder error on the video preview screen or finishes a scheduled job,
 * depending on [kind].
 */
class ActivityOrServiceRunnable(
    private val context: ContextWrapper,
    private val payload: Any?,
    private val kind: Int,
) : Runnable {
    override fun run() {
        val data = payload
        val wrapper = context

        when (kind) {
            0 -> {
                val videoPreviewActivity = wrapper as VideoPreviewActivity
                val event = data as RecordingEvent
                videoPreviewActivity.exportDialog?.let {
                    it.setProgress(0)
                    // The event must carry an error message. A null message throws here, after the
                    // progress has been reset but before the dialog is put in its error state.
                    val message = event.errorMessage!!
                    it.errorMessage = message
                    it.setState(ExportDialog.State.ERROR_RECORDER)
                }
                // The controls are re-enabled and the failure flag is set even when no export
                // dialog is open.
                videoPreviewActivity.setControlsEnabled(true)
                videoPreviewActivity.recordingFailed = true
                videoPreviewActivity.updateUi()
            }

            else -> {
                val jobService = wrapper as JobInfoSchedulerService
                val params = data as JobParameters
                // Passing false tells the scheduler not to reschedule this job.
                jobService.jobFinished(params, false)
            }
        }
    }
}
