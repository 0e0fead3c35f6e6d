/*
 * Records the preview video off the main thread and publishes it to the device's video collection.
 * It waits briefly, posts a save task to the UI thread and builds a recorder. It then hands the
 * recorder to the preview fragment and blocks until that side flags the video ready. After
 * releasing the encoder and muxer it either reports the recorder's error or registers the file
 * with MediaStore and copies it into place, reporting each outcome through a UI-thread runnable.
 */
package app.handlers

import android.content.ContentValues
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import app.callbacks.VideoRecordErrorRunnable
import io.belledex.travelboast.VideoPreviewActivity
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import recording.VideoRecorder

class VideoSaveTask( private val activity: VideoPreviewActivity,  private val quality: Int ) : java.lang.Runnable {
    override fun run() {
        var recorder: VideoRecorder?
        val draft = 500L
        // The 500 ms pause and the wait below block the calling thread, so run belongs on a
        // background thread.
        Thread.sleep( draft )
        activity.runOnUiThread( SaveVideoTask( activity ) )
        var err = ""
        recorder = try { VideoRecorder( activity, quality ) }
        catch ( e: Exception ) { System.out.println( "Failed to create video recorder (1) " + e.message ); err = e.message.toString(); null }
        // If the recorder cannot be built, the exception message is reported and
        // nothing is saved. A null message arrives as the text "null".
        if (recorder == null) { activity.runOnUiThread( VideoRecordErrorRunnable( activity, err ) ); return }
        val previewFragment = activity.libgdxFragment!!
        val lock = previewFragment.previewController.videoReadyLock
        // The ready flag is cleared under its lock before the preview load starts. Otherwise the
        // wait below could see a true left over from an earlier run.
        synchronized( lock ) { previewFragment.previewController.videoReady = false }
        previewFragment.postRunnable( PreviewLoadTask( previewFragment, recorder, activity ) )
        // Block until the preview reports that the recorded video is complete
        synchronized( previewFragment.previewController.videoReadyLock ) {
            // The loop rechecks the flag after each wake-up and ends only when another thread sets
            // videoReady and notifies on this same lock; until that happens this thread keeps
            // waiting.
            while (!previewFragment.previewController.videoReady )
                ( previewFragment.previewController.videoReadyLock as java.lang.Object ).wait()
        }
        val out = recorder.muxer
        val codec = recorder.codec
        // Stop is called only when the recorder reports that part as started, while release runs
        // in both cases.
        if ( recorder.codecStarted ) { codec.stop() }
        codec.release()
        if ( recorder.muxerStarted ) out.stop()
        out.release()
        if ( recorder.error != null ) { activity.runOnUiThread( VideoRecordErrorRunnable( activity, recorder.error!! ) ) }
        else {
            val time = Calendar.getInstance().time
            val dateFormat = SimpleDateFormat( "yyyy-MM-dd_HH-mm-ss" )
            val file = recorder.outputFile
            val fileName = "TravelBoast_" + dateFormat.format(time)
            val videoWidth = recorder.width
            val videoHeight = recorder.height
            // Duration is in milliseconds: at 30 frames per second and 90 frames it is 1000.0 / 30
            // * 90 = 3000.
            val videoDuration = ( 1000.0 / recorder.frameRate * recorder.frameCount ).toInt()
            val sdkInt = Build.VERSION.SDK_INT
            // From API 29 the primary external volume is used; earlier versions fall back to the
            // general external video collection.
            val primaryCollection = if( sdkInt >= 29 ) MediaStore.Video.Media.getContentUri( "external_primary" ) else null
            var videoCollection: android.net.Uri? = primaryCollection
            if ( videoCollection == null ) videoCollection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            val contentValues = ContentValues()
            contentValues.put("_display_name", fileName + ".mp4")
            contentValues.put("title", fileName + ".mp4")
            contentValues.put("mime_type", "video/mp4")
            contentValues.put("width", videoWidth)
            contentValues.put("height", videoHeight)
            contentValues.put("duration", videoDuration)
            // The entry stays pending on API 29 and later until the copy finishes, and that flag
            // is cleared further down.
            if ( sdkInt >= 29 ) contentValues.put("is_pending", 1)
            val preferencesStorage = activity.preferencesStorage
            val savingCount = preferencesStorage.preferences.getInt( "VIDEO_SAVING_COUNT", 0) + 1
            preferencesStorage.preferences.edit().putInt( "VIDEO_SAVING_COUNT", savingCount ).apply()
            preferencesStorage.preferences.getInt( "VIDEO_SAVING_COUNT", 0 )
            // Before Android 10 the file is copied into the public Movies directory directly
            if ( sdkInt < 29 ) {
                val moviesDir = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_MOVIES )
                // If the Movies directory is unavailable, no copy is made and no path is set, yet
                // the MediaStore insert still runs.
                if ( moviesDir != null ) {
                    if ( !moviesDir.exists() ) moviesDir.mkdirs()
                    contentValues.put( "_data", File( moviesDir, fileName + ".mp4" ).absolutePath )
                    // A failed copy reports failure and returns before any MediaStore entry is
                    // created.
                    try {
                        FileInputStream( file ).use { inputStream ->
                            FileOutputStream( File( moviesDir, fileName + ".mp4" ) ).use { outputStream ->
                                inputStream.copyTo( outputStream ) } } }
                    catch ( e: IOException ) { e.printStackTrace(); activity.runOnUiThread( VideoSaveRunnable( activity, false, null ) ); return } } }

            var inserted: android.net.Uri? = null
            // On any IOException a created entry is deleted and inserted is reset to null, so the
            // result below reports failure.
            try {
                val contentResolver = activity.applicationContext.contentResolver
                inserted = contentResolver.insert( videoCollection, contentValues )
                if (sdkInt >= 29) {
                    // On API 29 and later the bytes go through the resolver's output stream, and a
                    // missing entry or stream becomes an IOException so the shared catch handles
                    // it.
                    inserted ?: throw IOException("cannot create MediaStore entry")
                    val openOutputStream = contentResolver.openOutputStream(inserted)
                        ?: throw IOException("cannot open output stream")
                    openOutputStream.use { outputStream ->
                        file.inputStream().use { inputStream ->
                            inputStream.copyTo(outputStream) } }
                    // Clearing contentValues first means the update sends only is_pending = 0,
                    // which ends the pending state of the saved video.
                    contentValues.clear()
                    contentValues.put("is_pending", 0)
                    contentResolver.update( inserted, contentValues, null, null ) } }
            catch ( e: IOException ) { e.printStackTrace(); inserted?.let { activity.applicationContext.contentResolver.delete( it, null, null ) }; inserted = null }

            Log.d("VideoPreview", "Video saved to $inserted")
            // Success depends only on whether an entry survived; below API 29 the insert alone
            // decides it.
            val success = inserted != null
            activity.runOnUiThread( VideoSaveRunnable( activity, success, inserted ) )
        }
    }
}
