/*
 * Main-thread runnable that applies a finished result to its target, chosen by kind. For kinds
 * other than 0 the target is a VideoSubjectSegDebugActivity, arg0 is a Result of
 * VideoSubjectLifter.Stats and arg1 is the output video file. It clears the activity's cancelFlag
 * and calls setControlsEnabled(false). It then shows either the failure or a timing summary, and
 * on success swaps the preview image for a video view that plays the output.
 */
package app.assetloader

import android.view.View
import app.segmentation.PlaybackStarter
import io.belledex.travelboast.liftsubject.VideoSubjectLifter
import io.belledex.travelboast.liftsubject.VideoSubjectSegDebugActivity
import java.io.File
import java.util.Locale
import java.util.concurrent.CancellationException

class MainThreadTask(
    private val target: Any,
    private val arg0: Any?,
    private val arg1: Any?,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            // Kind 0 is the other version's asset loader (MainThreadDownloadListener), not built.
            0 -> {
                // val wrapper = target as MainThreadDownloadListener
                // // Unchecked casts: arg0 is the downloaded list, arg1 the skipped list.
                // wrapper.delegate.onComplete(arg0 as List<String>, arg1 as List<String>)
            }
            else -> {
                val activity = target as VideoSubjectSegDebugActivity
                val output = arg1 as File
                @Suppress("UNCHECKED_CAST")
                val result = arg0 as Result<VideoSubjectLifter.Stats>
                // Returning before any view access keeps a run that is still queued when the
                // activity is destroyed from touching its binding.
                if (activity.isDestroyed) return
                activity.cancelFlag = null
                activity.setControlsEnabled(false)
                val cause = result.exceptionOrNull()
                if (cause != null) {
                    // A CancellationException shows as a plain cancel, and any other failure shows
                    // its class name and message; in both cases the views keep their current
                    // visibility.
                    activity.binding.statusText.text = if (cause is CancellationException) {
                        "Cancelled"
                    } else {
                        "Error: ${cause.javaClass.simpleName}: ${cause.message}"
                    }
                    return
                }
                // Only a success reaches this line, so the value is non-null here.
                val stats = result.getOrNull() as VideoSubjectLifter.Stats
                activity.binding.progressBar.progress = activity.binding.progressBar.max
                val frames = stats.frames
                val segmented = stats.segmentedFrames
                val decodeAvg = VideoSubjectSegDebugActivity.formatPerFrameMs(frames, stats.decodeMs)
                val readbackAvg = VideoSubjectSegDebugActivity.formatPerFrameMs(segmented, stats.readbackMs)
                // Segment time is averaged over segmented minus one calls. Decode and encode are
                // averaged over every frame, and readback over every segmented frame.
                val segAvg = VideoSubjectSegDebugActivity.formatPerFrameMs(segmented - 1, stats.segmentMs)
                val encodeAvg = VideoSubjectSegDebugActivity.formatPerFrameMs(frames, stats.encodeMs)
                // Example: 300 frames in 12000 ms give 25.0 fps; a totalMs of 0 yields 0.0 instead
                // of dividing by zero.
                val fps = if (stats.totalMs > 0) frames * 1000.0 / stats.totalMs else 0.0
                activity.binding.statusText.text = buildString {
                    append("video ").append(VideoSubjectSegDebugActivity.formatConfigLabel(stats.displaySize))
                    append(", ML input ").append(VideoSubjectSegDebugActivity.formatConfigLabel(stats.inferenceSize))
                    append(", ")
                    append("output ").append(VideoSubjectSegDebugActivity.formatConfigLabel(stats.encodedSize))
                    appendLine()
                    append("$frames frames ($segmented segmented) in ")
                    // Locale.US keeps a dot as the decimal separator whatever the device locale
                    // is.
                    append(String.format(Locale.US, "%.2f s = %.1f fps", stats.totalMs / 1000.0, fps))
                    appendLine()
                    append("ms/frame: decode ").append(decodeAvg).append(", ")
                    append("readback ").append(readbackAvg).append(", ")
                    append("segment ").append(segAvg).append(", ")
                    append("composite+encode ").append(encodeAvg)
                    appendLine()
                    append("first segment call (model load): ").append(stats.firstSegmentMs).append(" ms")
                    appendLine()
                    append(output.path)
                }
                activity.binding.previewImage.visibility = View.GONE
                activity.binding.videoView.visibility = View.VISIBLE
                // The prepared listener is set before the path, so it is in place when the video
                // becomes ready.
                activity.binding.videoView.setOnPreparedListener(PlaybackStarter(activity))
                activity.binding.videoView.setVideoPath(output.path)
            }
        }
    }
}
