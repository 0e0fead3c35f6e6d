package app.route.listeners

import android.content.Context
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.effect.Crop
import androidx.media3.transformer.Composition
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.Effects
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.Transformer
import java.io.File

/**
 * Hands a route's media file to the callback. A 'video_alpha_' video is first converted, as the
 * viewer plays it, to its left half in an H.264 MP4 in the cache ("video_alpha_x.mp4" becomes
 * cache/media/video_x.mp4), and the callback runs when that is written; any other file at once.
 */
object MediaFileLoader {
    @JvmStatic
    fun load(context: Context, path: String, callback: (File) -> Unit) {
        val file = File(path)
        if (!file.name.startsWith("video_alpha_") || !file.name.endsWith(".mp4")) return callback(file)
        val output = File(File(context.cacheDir, "media").apply { mkdirs() }, "video_${file.name.removePrefix("video_alpha_")}")
        val item = EditedMediaItem.Builder(MediaItem.fromUri(Uri.fromFile(file)))
            .setEffects(Effects(emptyList(), listOf(Crop(-1f, 0f, -1f, 1f)))).build()
        Transformer.Builder(context).setVideoMimeType(MimeTypes.VIDEO_H264).addListener(object : Transformer.Listener {
            override fun onCompleted(composition: Composition, exportResult: ExportResult) = callback(output)
            override fun onError(composition: Composition, exportResult: ExportResult, exportException: ExportException) {
                output.delete()
                callback(file)
            }
        }).build().start(item, output.path)
    }
}
