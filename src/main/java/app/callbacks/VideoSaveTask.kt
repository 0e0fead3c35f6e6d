/*
 * Records a video and saves it to the shared video collection, reporting each outcome to
 * VideoPreviewActivity through runnables on the UI thread. It sleeps and blocks, so it cannot run
 * on the UI thread. It clears the capture flags, hands recording to the render thread and waits
 * for videoReady. Then it releases the encoder and muxer and copies the output file into
 * MediaStore.
 */
package app.callbacks

import android.content.ContentValues
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import io.belledex.travelboast.VideoPreviewActivity
import kotlin.jvm.internal.Ref
import video.VideoRecorder
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar

class VideoSaveTask(
    private val activity: VideoPreviewActivity,
    private val recordingOption: Int,
) : Runnable {
    override fun run() {
        Thread.sleep(500L)
        activity.runOnUiThread(VideoSaveRunnable(activity, 0))
        val recordingConfig = VideoPreviewActivity.recordingConfig()
        // The Ref holder carries the exception message to ViewActionRunnable. If e.message is
        // null, the stored text is the string "null".
        val errorMsg = Ref.ObjectRef<String>()
        errorMsg.element = ""
        val videoRecorder = try {
            VideoRecorder(activity, recordingConfig, recordingOption)
        } catch (e: Exception) {
            println("Failed to create video recorder (1) ${e.message}")
            errorMsg.element = e.message.toString()
            null
        }
        if (videoRecorder == null) {
            activity.runOnUiThread(ViewActionRunnable(activity, errorMsg, 0))
            return
        }

        val mapState = activity.mapState()!!
        val captureState = mapState.captureState
        // Clearing videoReady before the render thread starts stops a true left from an earlier
        // run from ending the wait below at once. Each flag is written under its own lock.
        synchronized(captureState.videoReadyLock) {
            captureState.videoReady = false
        }
        synchronized(captureState.frameRenderedLock) {
            captureState.frameRendered = false
        }
        synchronized(captureState.frameEncodedLock) {
            captureState.frameEncoded = false
        }
        mapState.runOnRenderThread(StartRecordingRunnable(mapState, videoRecorder, activity))

        // Block until the render thread reports that the video is ready
        synchronized(mapState.captureState.videoReadyLock) {
            // The loop checks the flag again after every wakeup, so only videoReady being true
            // ends the wait. The wait has no timeout.
            while (true) {
                val state = mapState.captureState
                if (state.videoReady) {
                    break
                }
                (state.videoReadyLock as java.lang.Object).wait()
            }
        }

        val muxer = videoRecorder.muxer
        val encoder = videoRecorder.encoder
        // stop runs only for a started encoder or muxer, while release always runs, so both are
        // freed before the error check below.
        if (videoRecorder.encoderStarted) {
            encoder.stop()
        }
        encoder.release()
        if (videoRecorder.muxerStarted) {
            muxer.stop()
        }
        muxer.release()

        if (videoRecorder.error != null) {
            activity.runOnUiThread(RecorderErrorRunnable(activity, videoRecorder))
            return
        }

        val time = Calendar.getInstance().time
        val format = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss")
        val file = videoRecorder.outputFile
        val name = "TravelBoast_" + format.format(time)
        val width = videoRecorder.width
        val height = videoRecorder.height
        // The duration is the frame count times the frame interval. At 30 fps and 90 frames,
        // 1000.0 / 30 * 90 = 3000 ms.
        val durationMs = (1000.0 / videoRecorder.frameRate * videoRecorder.frameCount).toInt()
        val sdkInt = Build.VERSION.SDK_INT

        // API 29 and later use the external_primary volume. Older versions, or a null result, fall
        // back to EXTERNAL_CONTENT_URI.
        var contentUri = if (sdkInt >= 29) {
            MediaStore.Video.Media.getContentUri("external_primary")
        } else {
            null
        }
        if (contentUri == null) {
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        }

        val values = ContentValues()
        values.put("_display_name", "$name.mp4")
        values.put("title", "$name.mp4")
        values.put("mime_type", "video/mp4")
        values.put("width", width)
        values.put("height", height)
        values.put("duration", durationMs)
        // is_pending 1 hides the entry from other apps until the copy is done and the flag is set
        // back to 0 below.
        if (sdkInt >= 29) {
            values.put("is_pending", 1)
        }

        val preferencesStorage = activity.preferencesStorage
        // The counter starts from 0 when absent, so the first save stores 1.
        val savingCount = preferencesStorage.preferences.getInt("VIDEO_SAVING_COUNT", 0) + 1
        preferencesStorage.preferences.edit().putInt("VIDEO_SAVING_COUNT", savingCount).apply()
        preferencesStorage.preferences.getInt("VIDEO_SAVING_COUNT", 0)

        // Before Android 10 the file is copied into the public Movies folder directly
        if (sdkInt < 29) {
            // If the Movies directory is null, nothing is copied and the entry is inserted without
            // a _data path.
            val moviesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
            if (moviesDir != null) {
                if (!moviesDir.exists()) {
                    moviesDir.mkdirs()
                }
                values.put("_data", File(moviesDir, "$name.mp4").absolutePath)
                try {
                    FileInputStream(file).use { input ->
                        FileOutputStream(File(moviesDir, "$name.mp4")).use { output ->
                            input.copyTo(output)
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    activity.runOnUiThread(SaveResultRunnable(activity, false, null))
                    return
                }
            }
        }

        // On API 29 and later, a null insert or a failed copy becomes an IOException. It is caught
        // below, and the task then reports failure with a null URI.
        val uri = try {
            val contentResolver = activity.applicationContext.contentResolver
            val insertedUri = contentResolver.insert(contentUri, values)
            if (sdkInt >= 29) {
                if (insertedUri == null) {
                    throw IOException("cannot create MediaStore entry")
                }
                try {
                    val output = contentResolver.openOutputStream(insertedUri)
                        ?: throw IOException("cannot open output stream")
                    output.use {
                        FileInputStream(file).use { input ->
                            input.copyTo(output)
                        }
                    }
                } catch (e: IOException) {
                    // The half-written entry is deleted before rethrowing, so no pending row is
                    // left behind.
                    contentResolver.delete(insertedUri, null, null)
                    throw e
                }
                // values is cleared so that only is_pending 0 is sent, which publishes the
                // finished entry.
                values.clear()
                values.put("is_pending", 0)
                contentResolver.update(insertedUri, values, null, null)
            }
            insertedUri
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }

        Log.d("VideoPreview", "Video saved to $uri")
        activity.runOnUiThread(SaveResultRunnable(activity, uri != null, uri))
    }
}
