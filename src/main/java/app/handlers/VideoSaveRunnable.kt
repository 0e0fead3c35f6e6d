/*
 * Finishes a video save on the preview screen. It completes the save dialog's progress, marks a
 * failure on that dialog, and re-enables the controls. On success with a URI, it opens the
 * saved-video screen with the URI and aspect ratio as extras.
 */
package app.handlers

import android.content.Intent
import android.net.Uri
import io.belledex.travelboast.SaveVideoDialogFragment
import io.belledex.travelboast.VideoPreviewActivity
import io.belledex.travelboast.VideoSavedActivity

class VideoSaveRunnable(
    val activity: VideoPreviewActivity,
    val success: Boolean,
    val videoUri: Uri?
) : Runnable {
    override fun run() {
        val videoPreviewActivity = activity
        val dialogFragment = videoPreviewActivity.saveDialog
        val finalDuration = success
        if (dialogFragment != null) {
            // Progress is set to 100 even on failure, and the error state is then set on the same
            // dialog.
            dialogFragment.setProgress(100)
            if (!finalDuration) {
                dialogFragment.errorMessage = "Failed to copy video to the gallery"
                dialogFragment.state = SaveVideoDialogFragment.RenderState.ERROR_RECORDER
            }
        }

        // Controls are re-enabled in either outcome, before any navigation happens.
        videoPreviewActivity.setControlsEnabled(true)
        videoPreviewActivity.controlsEnabled = true
        videoPreviewActivity.updateSaveButton()
        if (finalDuration) {
            val videoUri = videoUri
            // A successful save without a URI re-enables the controls but does not navigate.
            if (videoUri != null) {
                // Maps the preview ratio mode to the saved screen's ratio; any other mode throws
                // NoWhenBranchMatchedException.
                val videoRatio = when (VideoPreviewActivity.Settings.ratioMode) {
                    VideoPreviewActivity.RatioMode.R11 -> VideoSavedActivity.AspectRatio.R11
                    VideoPreviewActivity.RatioMode.R169 -> VideoSavedActivity.AspectRatio.R169
                    VideoPreviewActivity.RatioMode.R916 -> VideoSavedActivity.AspectRatio.R916
                    else -> throw NoWhenBranchMatchedException()
                }

                val intent = Intent(videoPreviewActivity, VideoSavedActivity::class.java).apply {
                    putExtra("EXTRA_VIDEO_URI", videoUri.toString())
                    // The ratio is passed as its enum constant name, not as an ordinal.
                    putExtra("EXTRA_VIDEO_RATIO", videoRatio.name)
                }
                videoPreviewActivity.startActivity(intent)
            }
        }
    }
}
