/*
 * Encodes a bitmap as a Base64 JPEG thumbnail by scaling it down, compressing it at quality 90 and
 * Base64-encoding the bytes. A single shared instance acts as a (Bitmap) -> String function.
 */
package app.thumbnail

import android.graphics.Bitmap
import android.util.Base64
import java.io.ByteArrayOutputStream
import kotlin.math.min
import kotlin.math.roundToInt

class ThumbnailEncoder private constructor() :
    (Bitmap) -> String {

    override fun invoke(bitmap: Bitmap): String {
        // The shorter side is capped at 400 px, the other side keeps the aspect ratio
        val (thumbnailWidth, thumbnailHeight) = if (bitmap.width > bitmap.height) {
            // Example: 1200x800 gives height 400 and width 400/800*1200 = 600. A 300x200 image
            // keeps its size, because min never enlarges it.
            val height = min(bitmap.height, 400)
            val width = (height.toFloat() / bitmap.height * bitmap.width).roundToInt()
            width to height
        } else {
            // Square images take this branch too, so 1000x1000 becomes 400x400.
            val width = min(bitmap.width, 400)
            val height = (width.toFloat() / bitmap.width * bitmap.height).roundToInt()
            width to height
        }
        val thumbnailBitmap = Bitmap.createScaledBitmap(
            bitmap,
            thumbnailWidth,
            thumbnailHeight,
            true
        )

        val byteArrayOutputStream = ByteArrayOutputStream()
        thumbnailBitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream)

        // Flag 0 is Base64.DEFAULT, which inserts line breaks into long output.
        return byteArrayOutputStream.toByteArray()
            .let { Base64.encodeToString(it, 0) }
            .orEmpty()
    }

    companion object {
        val instance = ThumbnailEncoder()
    }
}
