package io.belledex.travelboast.mediaeditor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.media3.common.Effect
import androidx.media3.common.MediaItem
import androidx.media3.effect.ScaleAndRotateTransformation
import androidx.media3.transformer.Composition
import androidx.media3.transformer.EditedMediaItem
import androidx.media3.transformer.Effects
import androidx.media3.transformer.ExportException
import androidx.media3.transformer.ExportResult
import androidx.media3.transformer.Transformer
import app.media2.BitmapLoader
import app.mediaedit.MediaEditResult
import app.mediaedit.MediaOrientation
import app.mediaedit.NormRect
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import yl.CropRect
import java.io.File
import java.io.IOException
import java.util.UUID
import kotlin.math.roundToInt

/**
 * Writes the editor's result into the app's files/photos: a picture turned, cropped and, with the
 * cutout on, lifted out of its background as a PNG; a video trimmed and flipped by Media3's
 * Transformer as video_<uuid>.mp4, its crop going with it to the point.
 */
class ExportUseCase(@JvmField val context: Context) {
    @JvmField val handler = Handler(Looper.getMainLooper())

    private fun photosDir() = File(context.filesDir, "photos").apply { mkdirs() }

    suspend fun export(request: MediaEditRequest, state: EditState, block: suspend (Bitmap) -> Bitmap, forceFit: Boolean): MediaEditResult {
        val source = withContext(Dispatchers.IO) { BitmapLoader.decodeSampledBitmap(context, request.uri, 2048) }
            ?: throw IOException("Can't decode ${request.uri}")
        // The segmenter sees the whole picture; a picture without a subject stays as it is.
        val lifted = if (state.cutoutOn && request.cutoutAvailable) block(source) else source
        val oriented = oriented(lifted, state.orientation)
        val crop = state.cropRect ?: NormRect(0.0, 0.0, 1.0, 1.0)
        val maxSize = (request.output as? MediaEditRequest.OutputFormat.AvatarSquare)?.maxSize ?: 2048
        val cropWidth = crop.width * oriented.width
        val cropHeight = crop.height * oriented.height
        val scale = minOf(1.0, maxSize / maxOf(cropWidth, cropHeight))
        val out = Bitmap.createBitmap(
            (cropWidth * scale).roundToInt().coerceAtLeast(1), (cropHeight * scale).roundToInt().coerceAtLeast(1), Bitmap.Config.ARGB_8888,
        )
        // Outside the picture (a fitted crop) the result is transparent.
        val matrix = Matrix().apply {
            postTranslate((-crop.x * oriented.width).toFloat(), (-crop.y * oriented.height).toFloat())
            postScale(scale.toFloat(), scale.toFloat())
        }
        Canvas(out).drawBitmap(oriented, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
        val file = File(photosDir(), "image_${UUID.randomUUID()}.png")
        withContext(Dispatchers.IO) { file.outputStream().use { out.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        // A cutout is shown at its subject: the box of its visible pixels.
        return MediaEditResult(Uri.fromFile(file), if (lifted !== source) subjectBox(out) else null, 0.0, state, request.origin)
    }

    /** Trims the video to the state's range (flipped as it is) into files/photos; the result or the failure goes to [onDone]. */
    fun exportVideo(request: MediaEditRequest, state: EditState, onDone: (Result<MediaEditResult>) -> Unit): Transformer {
        val output = File(photosDir(), "video_${UUID.randomUUID()}.mp4")
        val crop = ExportCrop(state).crop
        return trim(request.uri, state.trimStartMs, state.trimEndMs, state.orientation.flipped, output) { error ->
            onDone(if (error != null) Result.failure(error)
            else Result.success(MediaEditResult(Uri.fromFile(output), crop, state.trimDurationMs() / 1000, state, request.origin)))
        }
    }

    /**
     * Writes [startMs]..[endMs] of the video at [uri], mirrored when [flipped] and through [effects],
     * to [output]; [onDone] gets null or the failure.
     */
    fun trim(uri: Uri, startMs: Long, endMs: Long, flipped: Boolean, output: File, effects: List<Effect> = emptyList(), onDone: (Exception?) -> Unit): Transformer {
        val item = MediaItem.Builder().setUri(uri).setClippingConfiguration(
            MediaItem.ClippingConfiguration.Builder().setStartPositionMs(startMs).setEndPositionMs(endMs).build(),
        ).build()
        val flip = if (flipped) listOf(ScaleAndRotateTransformation.Builder().setScale(-1f, 1f).build()) else emptyList()
        val transformer = Transformer.Builder(context).addListener(object : Transformer.Listener {
            override fun onCompleted(composition: Composition, exportResult: ExportResult) = onDone(null)

            override fun onError(composition: Composition, exportResult: ExportResult, exportException: ExportException) {
                output.delete()
                onDone(exportException)
            }
        }).build()
        transformer.start(EditedMediaItem.Builder(item).setEffects(Effects(emptyList(), flip + effects)).build(), output.path)
        return transformer
    }

    /** The crop that goes with an exported video to the point: the state's, by its edges. */
    class ExportCrop(@JvmField val crop: CropRect?) {
        constructor(state: EditState) : this(state.cropRect?.let { CropRect(it.x, it.y, it.x + it.width, it.y + it.height) })
    }

    companion object {
        /** A fraction of the frame (0 to 1) in normalised device coordinates (-1 to 1). */
        fun toNdc(fraction: Double): Float = (fraction * 2 - 1).toFloat()

        /** The bitmap turned clockwise by its quarter turns, then mirrored when flipped. */
        fun oriented(bitmap: Bitmap, orientation: MediaOrientation): Bitmap {
            if (orientation.quarterTurns == 0 && !orientation.flipped) return bitmap
            val matrix = Matrix().apply {
                postRotate(90f * orientation.quarterTurns)
                if (orientation.flipped) postScale(-1f, 1f)
            }
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }

        /** The box of the pixels that show, by its edges in fractions of the picture; null if none does. */
        fun subjectBox(bitmap: Bitmap): CropRect? {
            val w = bitmap.width
            val h = bitmap.height
            val pixels = IntArray(w * h).also { bitmap.getPixels(it, 0, w, 0, 0, w, h) }
            var left = w
            var top = h
            var right = -1
            var bottom = -1
            for (y in 0 until h) for (x in 0 until w) {
                if (pixels[y * w + x] ushr 24 != 0) {
                    left = minOf(left, x); right = maxOf(right, x); top = minOf(top, y); bottom = maxOf(bottom, y)
                }
            }
            if (right < 0) return null
            return CropRect(left.toDouble() / w, top.toDouble() / h, (right + 1).toDouble() / w, (bottom + 1).toDouble() / h)
        }
    }
}
