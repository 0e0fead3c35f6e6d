package segmentation

import android.net.Uri
import app.assetloader.MainThreadTask
import io.belledex.travelboast.liftsubject.VideoSubjectLifter
import io.belledex.travelboast.liftsubject.VideoSubjectSegDebugActivity
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The segmentation debug screen's run, on its own thread: [outBase].mp4 is the cut-out video; the
 * screen shows each frame and the share done as they come, then the run's stats or its failure
 * (MainThreadTask kind 1).
 */
class LiftRunnable(
    private val processor: VideoSubjectLifter,
    private val input: Uri,
    private val outBase: File,
    private val config: VideoSubjectLifter.Config,
    private val cancel: AtomicBoolean,
    private val activity: VideoSubjectSegDebugActivity,
) : Runnable {
    override fun run() {
        val output = File(outBase.parentFile, outBase.name + ".mp4")
        val result = runCatching {
            outBase.parentFile!!.mkdirs()
            processor.process(input, output, config, cancel::get) { share, frame ->
                activity.runOnUiThread {
                    activity.binding.progressBar.progress = (share * activity.binding.progressBar.max).toInt()
                    activity.binding.previewImage.setImageBitmap(frame)
                }
            }
        }
        activity.runOnUiThread(MainThreadTask(activity, result, output, 1))
    }
}
