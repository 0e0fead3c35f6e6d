// A plain stand-in for ML Kit's subject segmenter (com.google.mlkit:subject-segmentation, not
// served): the real one runs a model from Google Play services. Here the foreground is every pixel
// whose colour differs from the colour most common on the image's border; its confidence grows
// with the difference.
package com.google.mlkit.vision.segmentation.subject.internal

import app.segment.FloatBufferHolder
import app.segment.SegmenterOptions
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import input.ImageInput
import java.io.Closeable
import java.nio.FloatBuffer
import kotlin.math.abs
import kotlin.math.max

class zzd(private val options: SegmenterOptions) : Closeable {

    private var closed = false

    /** The foreground confidence mask of the image (null unless the options ask for it). */
    fun m(image: ImageInput): Task<FloatBufferHolder> {
        if (closed) return Tasks.forException(IllegalStateException("The segmenter is closed"))
        val bitmap = image.bitmap
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        val border = (0 until w).flatMap { listOf(pixels[it], pixels[(h - 1) * w + it]) } +
            (0 until h).flatMap { listOf(pixels[it * w], pixels[it * w + w - 1]) }
        val background = border.groupingBy { it }.eachCount().maxByOrNull { it.value }!!.key
        val mask = if (!options.enabled) null else FloatBuffer.allocate(w * h).apply {
            for (pixel in pixels) put((difference(pixel, background) / TOLERANCE).coerceAtMost(1f))
            rewind()
        }
        return Tasks.forResult(FloatBufferHolder(ArrayList<Any>(), mask))
    }

    /** The largest difference of one channel (alpha included), 0..255. */
    private fun difference(a: Int, b: Int): Float =
        (0 until 32 step 8).maxOf { abs((a ushr it and 0xFF) - (b ushr it and 0xFF)) }.toFloat()

    override fun close() {
        closed = true
    }

    private companion object {
        /** A channel this far from the background is certainly foreground. */
        const val TOLERANCE = 48f
    }
}
