/*
 * Reads a SourceFingerprint for a gallery URI: the content size and, if asked for, the playback
 * duration from MediaMetadataRetriever. Any step that gives no value makes the result null.
 * Exceptions are logged and also return null.
 */
package app.media2

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.Log

class MediaMetadataReader(val context: Context) {
    fun readMediaInfo(galleryUri: String, readDuration: Boolean): SourceFingerprint? {
        val uri = Uri.parse(galleryUri)
        return try {
            val fileSize = getFileSize(uri) ?: return null
            var durationMs: Long? = null
            if (readDuration) {
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(context, uri)
                    // A missing or non-numeric duration returns null; the finally block still
                    // releases the retriever.
                    durationMs = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        ?.toLongOrNull() ?: return null
                } finally {
                    retriever.release()
                }
            }
            // Duration is 0 when it was not requested.
            SourceFingerprint(fileSize, durationMs ?: 0L)
        } catch (exception: Exception) {
            Log.d("MediaRecipes", "Can't read $galleryUri: $exception")
            null
        }
    }

    fun getFileSize(uri: Uri): Long? {
        val contentResolver = context.contentResolver
        val querySize = contentResolver.query(uri, arrayOf("_size"), null, null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) {
                it.getLong(0)
            } else {
                null
            }
        }
        val assetSize = contentResolver.openAssetFileDescriptor(uri, "r")?.use {
            // The queried _size takes priority. The descriptor length is used only when _size is
            // absent and the length is not negative. Nothing is returned if the descriptor can't
            // be opened.
            querySize ?: it.length.takeIf { size -> size >= 0 }
        }
        return assetSize
    }
}
