/*
 * Decodes an image from a content URI, turns it upright, and reduces it by a power of two when a
 * size limit is given. A bounds-only pass reads the dimensions to choose the sample size, a second
 * stream decodes the pixels, and a query or a third stream finds the rotation. A failure while
 * decoding the pixels gives null. Failures in the other steps fall back to no sampling or no
 * rotation.
 */
package app.media2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import kotlin.math.max

object BitmapLoader {

    @JvmStatic
    fun decodeSampledBitmap(context: Context, uri: Uri, maxSize: Int): Bitmap? {
        // A maxSize of zero or less turns sampling off.
        val inSampleSize = if (maxSize > 0) {
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            val boundsRead = try {
                context.contentResolver.openInputStream(uri)?.use { ins ->
                    BitmapFactory.decodeStream(ins, null, options)
                }
                true
            } catch (e: Exception) {
                false
            }

            val res: Int
            if (boundsRead) {
                val maxDimension = max(options.outWidth, options.outHeight)
                // Largest power of two that keeps the longer side at least maxSize
                var sampleSize = 1
                // Example: with a longer side of 4000 px and maxSize 1000, the sample size doubles
                // to 2, then to 4 (4000/4 = 1000), and stops there because 4000/8 = 500 is below
                // 1000.
                while (maxDimension / (sampleSize * 2) >= maxSize) {
                    sampleSize *= 2
                }
                res = sampleSize
            } else {
                res = 1
            }
            res
        } else {
            1
        }

        var decoded = try {
            context.contentResolver.openInputStream(uri)?.use { ins ->
                val options = BitmapFactory.Options().apply { this.inSampleSize = inSampleSize }
                BitmapFactory.decodeStream(ins, null, options)
            }
        } catch (e: Exception) {
            null
        } ?: return null

        // Prefer the media store orientation, fall back to the EXIF tag
        val orientation = try {
            context.contentResolver.query(uri, arrayOf("orientation"), null, null, null)?.use {
                if (it.moveToFirst()) {
                    it.getInt(it.getColumnIndexOrThrow("orientation"))
                } else {
                    null
                }
            }
        } catch (e: Exception) {
            null
        } ?: try {
            context.contentResolver.openInputStream(uri)?.use { inputStream ->
                when (ExifInterface(inputStream).getAttributeInt("Orientation", 1)) {
                    // EXIF codes 6, 3 and 8 become clockwise degrees; every other code leaves the
                    // image unrotated.
                    6 -> 90
                    3 -> 180
                    8 -> 270
                    else -> 0
                }
            } ?: 0
        } catch (e: Exception) {
            0
        }

        if (orientation != 0) {
            val matrix = Matrix().apply { postRotate(orientation.toFloat()) }
            val rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, matrix, false)
            // createBitmap can return the source itself, so the source is recycled only when a new
            // bitmap was made.
            if (rotated !== decoded) {
                decoded.recycle()
            }
            decoded = rotated
        }
        return decoded
    }
}
