/*
 * Cuts the subject out of a bitmap using a per-pixel foreground confidence mask, and starts
 * segmentation runs whose outcome reaches a callback. The constructor builds the segmenter from
 * options with enabled set, and close releases it. segmentAsync wraps the source in an ImageInput,
 * runs segmenter.m on it and gives SegmentCallback the callback, this object, the source and
 * preserveAlpha. extractSubject does the pixel work: it keeps confident pixels with alpha taken
 * from the mask, clears the rest and returns the subject's bounding box.
 */
package io.belledex.travelboast.liftsubject

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.SystemClock
import android.content.Context
import com.google.android.gms.internal.mlkit_vision_common.zzms
import com.google.android.gms.internal.mlkit_vision_common.zzmu
import com.google.mlkit.vision.segmentation.subject.internal.zzd
import factory.SegmenterFactory
import input.ImageInput
import segmentation.Bounds
import app.segmentation.SegmentCallback
import app.segment.FloatBufferHolder
import app.segment.SegmenterOptions
import java.io.Closeable

class SubjectSegmenter(context: Context) : Closeable {

    val segmenter: zzd

    sealed class SegmentationResult {
        data class Success(val bitmap: Bitmap, val boundingBoxInSource: Rect) : SegmentationResult()
        data class Error(val exception: Exception) : SegmentationResult()
    }

    init {
        val builder = SegmenterOptions.Builder()
        builder.enabled = true
        val options = SegmenterOptions(builder)
        segmenter = SegmenterFactory.create(options)
    }

    /**
     * Mask values are clamped to 0..1 first, and a pixel counts as subject when its confidence is
     * at least this value, so exactly 0.5 is kept.
     */
    val confidenceThreshold = 0.5f

    fun extractSubject(bitmap: Bitmap, foregroundConfidenceMask: FloatBufferHolder, preserveAlpha: Boolean): SegmentationResult {
        // The buffer must hold at least width * height floats in row-major order matching the
        // bitmap, because the bulk get below fills the whole array.
        val maskBuffer = foregroundConfidenceMask.buffer
            ?: return SegmentationResult.Error(IllegalStateException("foregroundConfidenceMask is null (enableForegroundConfidenceMask required)"))
        // ---- Resultado: máscara de confiança (float) -> bitmap transparente ----
        val w = bitmap.width
        val h = bitmap.height

        // Tamanho esperado da máscara (float confidence por pixel)
        val floatSize = w * h

        val maskFloats = FloatArray(floatSize)

        // Copie do buffer para um array
        val b1 = maskBuffer
        // Rewinding before the get reads from index 0 whatever the buffer's position was, and
        // rewinding after leaves it at the start again for any later reader.
        b1.rewind()
        b1.get(maskFloats)
        b1.rewind()

        // Pixels do bitmap original como ARGB int32
        val original = IntArray(floatSize)
        bitmap.getPixels(original, 0, w, 0, 0, w, h)

        // Limites do sujeito para recortar depois
        var minX = Int.MAX_VALUE
        var minY = Int.MAX_VALUE
        var maxX = Int.MIN_VALUE
        var maxY = Int.MIN_VALUE

        // Aplicar alfa baseado na confiança da máscara
        for (y in 0 until h) {
            for (x in 0 until w) {
                val idx = y * w + x
                val raw = maskFloats[idx]
                val conf = raw.coerceIn(0f, 1f)

                if (conf >= confidenceThreshold) {
                    // Kept pixels get alpha from 127 to 255: 0.5 gives 127 (127.5 truncated) and
                    // 0.8 gives 204, while the RGB bits stay unchanged.
                    val alpha = (conf * 255f).toInt()
                    original[idx] = (original[idx] and 0x00FFFFFF) or (alpha shl 24)

                    // Atualiza caixa delimitadora do sujeito
                    if (x < minX) minX = x
                    if (x > maxX) maxX = x
                    if (y < minY) minY = y
                    if (y > maxY) maxY = y

                } else {
                    // fundo totalmente transparente
                    original[idx] = 0x00000000
                }
            }
        }

        // Criar bitmap final
        if (maxX < 0) { // nenhum pixel acima do corte
            return SegmentationResult.Error(IllegalStateException("No subjects found"))
        }

        // Caixa delimitadora com limites direito/inferior exclusivos
        val region = Bounds(minX, minY, maxX + 1, maxY + 1)
        // Kept pixels spanning x 3..7 give left 3 and right 8, so the width is 5.
        val cropRect = Rect(region.left, region.top, region.right, region.bottom)

        val resultBitmap = if (preserveAlpha) {
            // The crop is read straight from the full array: the offset top * w + left is its
            // first pixel, and stride w advances one source row per crop row. Without
            // preserveAlpha, the whole w × h image is returned with the same cropRect.
            Bitmap.createBitmap(
                original,
                cropRect.top * w + cropRect.left,
                w,
                cropRect.width(),
                cropRect.height(),
                Bitmap.Config.ARGB_8888
            )
        } else {
            Bitmap.createBitmap(original, w, h, Bitmap.Config.ARGB_8888)
        }

        return SegmentationResult.Success(resultBitmap, cropRect)
    }

    fun segmentAsync(
        source: Bitmap,
        preserveAlpha: Boolean,
        callback: (SegmentationResult) -> Unit
    ) {
        // Exceptions thrown while building the input or starting the run reach the callback as an
        // Error instead of escaping.
        try {
            val captureTimeMs = SystemClock.elapsedRealtime()
            val inputImage = ImageInput(source)

            val imageHeight = source.height
            val imageWidth = source.width
            val imageByteCount = source.allocationByteCount

            zzmu.zza(
                zzms.zzb("vision-common"),
                -1,
                1,
                captureTimeMs,
                imageHeight,
                imageWidth,
                imageByteCount,
                0
            )

            segmenter.m(inputImage)
                .addOnSuccessListener(SegmentCallback(callback, this, source, preserveAlpha)::invoke)
                .addOnFailureListener { callback(SegmentationResult.Error(it)) }
        } catch (e: Exception) {
            callback(SegmentationResult.Error(e))
        }
    }

    override fun close() {
        segmenter.close()
    }

}
