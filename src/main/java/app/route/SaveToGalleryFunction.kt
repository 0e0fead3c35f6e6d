/*
 * Copies a media file into the shared gallery and reports the result to the dispatcher as a
 * media-scanner intent. Below API 29 it writes a file under the public Pictures folder. From API
 * 29 it inserts a pending MediaStore row into the video or image collection, chosen by MIME type,
 * streams the bytes in, then clears the pending flag. A null file or a failed insert sends a null
 * intent.
 */
package app.route

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import app.handlers.ActionDispatcher
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.UUID

class SaveToGalleryFunction(val callback: ActionDispatcher, val adapter: RoutePreviewPagerAdapter) : (File?) -> Unit {

	override fun invoke(mediaFile: File?) {
		var intent: Intent? = null
		if (mediaFile != null) {
			val file: File = mediaFile
			val path = file.absolutePath
			// Below API 29 the file is copied into the public Pictures folder under a random name
			// that keeps the extension, e.g. "a.mp4" becomes "<uuid>.mp4". A copy error gives
			// callback a null intent.
			if (Build.VERSION.SDK_INT < 29) {
				val scanIntent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
				intent = scanIntent
				val ext = MimeTypeMap.getFileExtensionFromUrl(mediaFile.absolutePath)
				val rootDirectory = File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES)
				val destFile = File(rootDirectory, "${UUID.randomUUID()}.$ext")
				rootDirectory.mkdirs()
				try {
					FileOutputStream(destFile).use { out ->
						FileInputStream(mediaFile).use { `in` ->
							`in`.copyTo(out)
						}
					}
				} catch (e: IOException) {
					e.printStackTrace()
					this.callback(null)
					return
				}

				scanIntent.data = Uri.parse("file://${destFile.absolutePath}")
				this.callback(scanIntent)
				// Returning here keeps the dispatcher from being called a second time at the end.
				return
			} else {
				val values = ContentValues()
				val ext = MimeTypeMap.getFileExtensionFromUrl(path)
				// For "a.mp4" the extension "mp4" maps to "video/mp4", which selects the Video
				// collection and the Movies folder. An unknown extension gives a null type, so the
				// item is filed as an image.
				val type = ext?.let { MimeTypeMap.getSingleton().getMimeTypeFromExtension(it) }
				val isVideo = (type != null) && type.startsWith("video/")
				values.put(MediaStore.MediaColumns.DISPLAY_NAME, mediaFile.name)
				values.put(MediaStore.MediaColumns.MIME_TYPE, type)
				// When external storage is not mounted, the INTERNAL content URI of the same media
				// kind is used.
				val collection = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
					if (isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
				} else {
					if (isVideo) MediaStore.Video.Media.INTERNAL_CONTENT_URI else MediaStore.Images.Media.INTERNAL_CONTENT_URI
				}
				values.put(MediaStore.MediaColumns.RELATIVE_PATH, if (isVideo) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES)
				// IS_PENDING 1 hides the new item from other apps while its bytes are written.
				values.put(MediaStore.MediaColumns.IS_PENDING, 1)

				val resolver = this.adapter.context.contentResolver
				val itemUri = resolver.insert(collection, values)
				if (itemUri != null) {
					var stream: OutputStream? = null
					try {
						// If the stream is null, the copy is skipped but the row is still
						// published below.
						stream = resolver.openOutputStream(itemUri)
						if (stream != null) {
							val output: OutputStream = stream
							FileInputStream(mediaFile).use { it.copyTo(output) }
						}

						// Clearing the values first means the update sends only the IS_PENDING
						// flag, and name, type and path stay as inserted.
						values.clear()
						values.put(MediaStore.MediaColumns.IS_PENDING, 0)
						resolver.update(itemUri, values, null, null)
					} catch (e: Exception) {
						// A failure during the copy or the update deletes the inserted row, and
						// the stream is still closed in finally.
						resolver.delete(itemUri, null, null)
						e.printStackTrace()
					} finally {
						if (stream != null) {
							try {
								stream.close()
							} catch (e: IOException) {
								e.printStackTrace()
							}
						}
					}

					val scanIntent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
					intent = scanIntent
					// The intent points at the whole collection, not at the inserted item.
					scanIntent.data = collection
				}
			}
		}

		// Reached with a null intent when mediaFile is null or the insert returned null.
		this.callback(intent)
	}
}
