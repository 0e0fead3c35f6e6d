/*
 * Loads a video thumbnail. Files named video_alpha_*.mp4 hold colour in the left half of each
 * frame and an alpha mask in the right half, and are merged into one half-width ARGB bitmap.
 */
package app.media2

import android.graphics.Bitmap
import android.media.ThumbnailUtils
import java.io.File

object VideoThumbnailUtils {
    fun loadVideoThumbnail(path: String): Bitmap? {
        // A frame that cannot be decoded returns null.
        val bitmap = ThumbnailUtils.createVideoThumbnail(path, 1) ?: return null
        val name = File(path).name
        val isAlphaVideo = name.startsWith("video_alpha_") && name.endsWith(".mp4")
        return if (isAlphaVideo) unpackAlphaHalves(bitmap) else bitmap
    }

    fun unpackAlphaHalves(combined: Bitmap): Bitmap {
        val source = combined
        val halfWidth = source.width / 2
        // A source under 2px wide has no halves and is returned as is; an odd width drops the last
        // column.
        if (halfWidth == 0) return source
        val out = Bitmap.createBitmap(halfWidth, source.height, Bitmap.Config.ARGB_8888)
        val rowFull = IntArray(halfWidth * 2)
        val rowOut = IntArray(halfWidth)
        for (y in 0 until source.height) {
            source.getPixels(rowFull, 0, halfWidth * 2, 0, y, halfWidth * 2, 1)
            for (x in 0 until halfWidth) {
                // Alpha is the red channel of the matching right-half pixel; values below 26
                // become fully transparent. Red 20 gives 0, while red 200 keeps the left pixel's
                // RGB with alpha 200.
                val alpha = (rowFull[halfWidth + x] shr 16) and 0xFF
                rowOut[x] = if (alpha < 26) 0 else (alpha shl 24) or (rowFull[x] and 0x00FFFFFF)
            }
            out.setPixels(rowOut, 0, halfWidth, 0, y, halfWidth, 1)
        }
        return out
    }
}
