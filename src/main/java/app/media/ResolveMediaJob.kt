/*
 * Turns a saved result name into a MediaItem for re-editing. It tries the stored copy in videoDir
 * first, then the original gallery URI, and otherwise falls back to the result file in tempDir. It
 * returns NoMedia only when a media-store URI needs a storage permission that has not been
 * granted.
 */
package app.media

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import app.media2.MediaItem
import app.media2.MediaOrigin
import io.belledex.travelboast.mediaeditor.MediaEditState
import java.io.File

class ResolveMediaJob(private val context: Context, private val resultName: String, private val video: Boolean, private val editState: MediaEditState, private val skipPermissionCheck: Boolean) {

    suspend fun run(): MediaItem {
        val store = Route.store(context)
        val reader = store.reader
        val paths = store.paths
        val name = File(paths.tempDir, resultName)
        // For example, "video_alpha_3.mp4" gives packedAlpha true, and "clip.mp4" gives false.
        val fallback = MediaItem.LocalMedia(name, null, editState, MediaOrigin(resultName = resultName),
            File(resultName).name.let { it.startsWith("video_alpha_") && it.endsWith(".mp4") }, false)
        // With no JSON, or JSON that cannot be parsed, the temp result file is used.
        val record = store.loadState(resultName)
            ?: return fallback
        val state = record.editState
        val copy = record.copyName?.let { File(paths.videoDir, it) }
        // An existing copy wins without checking the gallery source.
        if (copy != null && copy.exists())
            return MediaItem.LocalMedia(copy, null, state,
                MediaOrigin(record.copyName,
                    record.galleryUri, record.fingerprint, packedAlpha = record.packedAlpha),
                record.packedAlpha, false)
        val galleryUri = record.galleryUri
            ?: return fallback
        // Photo-picker URI served by a provider other than the system photo picker.
        if (galleryUri.removePrefix("content://").split('/').let {
                it.size > 3 && it[0] == "media" && it[1].startsWith("picker") && it[3] != "com.android.providers.media.photopicker"
            })
            return fallback.copy(sourceNotice = true)
        // When skipped, the gallery source is not validated and the fallback is returned.
        if (!skipPermissionCheck) {
            val uri = galleryUri.toUri()
            // Media-store URIs outside the picker need the storage permission below API 33.
            if (uri.authority == "media" && uri.pathSegments.firstOrNull()
            ?.let { !it.startsWith("picker") } == true
                && Build.VERSION.SDK_INT < 33 &&
                ContextCompat.checkSelfPermission(reader.context,
                    "android.permission.READ_EXTERNAL_STORAGE"
                ) != PackageManager.PERMISSION_GRANTED)
                return MediaItem.NoMedia
            val source = reader.readMediaInfo(
                galleryUri,
                video
            )
            // A record without a fingerprint accepts any readable source; otherwise the current
            // source must equal the stored one.
            if (source != null && (record.fingerprint == null || source == record.fingerprint))
                return MediaItem.LocalMedia(
                    null, galleryUri,
                    state,
                    MediaOrigin(galleryUri = galleryUri, fingerprint = record.fingerprint),
                    false, false
                )
        }
        // Reached when the source is unreadable or changed, or when checks were skipped.
        return fallback
    }
}
