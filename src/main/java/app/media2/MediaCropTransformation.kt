/*
 * Glide bitmap transformation that crops an image to a rectangle given as fractions of its width
 * and height. The cache key string embeds the four fractions and drives the disk cache key, equals
 * and hashCode, so two instances with the same rectangle are interchangeable to Glide.
 */
package app.media2

import android.graphics.Bitmap
import yl.CropRect
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest
import kotlin.math.roundToInt

class MediaCropTransformation(private val cropRect: CropRect) : BitmapTransformation() {

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(cacheKey().toByteArray(Charsets.UTF_8))
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val bitmapWidth = toTransform.width
        val bitmapHeight = toTransform.height

        val cropRect = cropRect.let {
            // Bounds are clamped to keep at least one pixel: 1000px wide with left 0.25 and right 0.75
            // gives 250..750.
            val left = (it.left * bitmapWidth).roundToInt().coerceIn(0, bitmapWidth - 1)
            val top = (it.top * bitmapHeight).roundToInt().coerceIn(0, bitmapHeight - 1)
            // Right and bottom are forced past left and top, so left 0.5 and right 0.5 on a 1000px
            // bitmap still yields a 1px crop at 500..501.
            val right = (it.right * bitmapWidth).roundToInt().coerceIn(left + 1, bitmapWidth)
            val bottom = (it.bottom * bitmapHeight).roundToInt().coerceIn(top + 1, bitmapHeight)
            intArrayOf(left, top, right, bottom)
        }.let {
            val left = it[0]
            val top = it[1]
            val right = it[2]
            val bottom = it[3]

            // A rectangle covering the whole bitmap maps to null, so the input is returned
            // untouched instead of copied.
            if (left == 0 && top == 0 && right == bitmapWidth && bottom == bitmapHeight) {
                null
            } else {
                intArrayOf(left, top, right, bottom)
            }
        }

        return cropRect?.let {
            val left = it[0]
            val top = it[1]
            val width = it[2] - left
            val height = it[3] - top
            // Width and height are at least 1 because of the clamping above, which createBitmap
            // needs.
            Bitmap.createBitmap(toTransform, left, top, width, height)
        } ?: toTransform
    }

    /**
     * Built from the raw fractions, not pixel bounds, so one crop applied to images of different
     * sizes shares one key.
     */
    fun cacheKey() =
        "io.belledex.travelboast.imageservices.MediaCrop.Transformation(${cropRect.left},${cropRect.top},${cropRect.right},${cropRect.bottom})"

    override fun equals(other: Any?): Boolean {
        return other is MediaCropTransformation && other.cacheKey() == cacheKey()
    }

    override fun hashCode(): Int {
        return cacheKey().hashCode()
    }
}
