/*
 * Handles clicks on the video preview screen. Mode 0 closes the screen. Any other mode moves the
 * shared video length to its next value, saves it, relabels the length button, and queues the new
 * parameters on the renderer when an exporter exists.
 */
package app.handlers

import android.view.View
import io.belledex.travelboast.VideoPreviewActivity
import tasks.ApplyParametersTask
import viewutil.TextUpdater

class VideoPreviewClickListener(
    private val activity: VideoPreviewActivity,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (mode) {
            0 -> activity.finish()
            else -> {
                // Switch to the next video length and store it
                val lengths = VideoPreviewActivity.VideoLength.values()
                // The index wraps around, so with lengths A, B and C, C goes back to A.
                val next = lengths[(VideoPreviewActivity.videoLength.ordinal + 1) % lengths.size]
                VideoPreviewActivity.videoLength = next
                activity.preferencesStorage
                    .preferences
                    .edit()
                    .putInt("VIDEO_PARAMETER_LENGTH", next.ordinal)
                    .apply()
                activity.binding?.let { TextUpdater.update(it.lengthButton, next.label()) }
                val parameters = VideoPreviewActivity.videoParameters()
                // Without an exporter, the new length is stored and shown but no task is queued.
                val exporter = activity.renderer()?.exporter
                if (exporter != null) {
                    activity.renderer()?.queueTask(ApplyParametersTask(1, exporter, parameters))
                }
            }
        }
    }
}
