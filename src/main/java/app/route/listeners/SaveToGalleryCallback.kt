package app.route.listeners

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import io.belledex.travelboast.user.RouteMediaViewerActivity
import java.io.File
import java.io.IOException
import java.util.UUID

/**
 * Saves a loaded media file to the gallery: from Android 10 a media store entry (Pictures, or
 * Movies for a video) written while pending; before it a copy in the public Pictures folder. The
 * handler gets the media scanner's intent, or null when nothing was saved.
 */
class SaveToGalleryCallback(val handler: (Intent?) -> Any?, val activity: RouteMediaViewerActivity) : (File) -> Unit {
    override fun invoke(file: File) {
        val ext = MimeTypeMap.getFileExtensionFromUrl(file.absolutePath)
        val scan = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        if (Build.VERSION.SDK_INT < 29) {
            val pictures = File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES)
            val copy = try {
                file.copyTo(File(pictures, "${UUID.randomUUID()}.$ext"))
            } catch (e: IOException) {
                e.printStackTrace()
                handler(null)
                return
            }
            handler(scan.setData(Uri.fromFile(copy)))
            return
        }
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
        val isVideo = type?.startsWith("video/") == true
        val collection = if (isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
        values.put(MediaStore.MediaColumns.MIME_TYPE, type)
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, if (isVideo) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES)
        values.put(MediaStore.MediaColumns.IS_PENDING, 1)
        val resolver = activity.contentResolver
        val entry = resolver.insert(collection, values)
        try {
            entry ?: throw IOException("cannot create MediaStore entry")
            val output = resolver.openOutputStream(entry) ?: throw IOException("cannot open output stream")
            output.use { file.inputStream().use { input -> input.copyTo(it) } }
            values.clear()
            values.put(MediaStore.MediaColumns.IS_PENDING, 0)
            resolver.update(entry, values, null, null)
        } catch (e: IOException) {
            e.printStackTrace()
            entry?.let { resolver.delete(it, null, null) }
            handler(null)
            return
        }
        handler(scan.setData(collection))
    }
}
