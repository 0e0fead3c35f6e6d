package app.media

import android.content.Context
import app.media2.MediaMetadataReader
import kotlinx.coroutines.Dispatchers
import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** The media store of the app's files, and the threads its reads and copies run on. */
object Route {
    val ioDispatcher = Dispatchers.IO

    /** Background copies of gallery sources, one at a time. */
    val copier: Executor = Executors.newSingleThreadExecutor()

    fun store(context: Context): MediaStore2 {
        val files = context.applicationContext.filesDir
        return MediaStore2(
            MediaPaths(File(files, "media_copies"), File(files, "media_states"), File(files, "photos")),
            MediaMetadataReader(context.applicationContext),
        )
    }
}
