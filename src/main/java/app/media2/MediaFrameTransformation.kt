package app.media2

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/** The picture half (the left) of an alpha-packed video's frame, as the players crop it. */
class MediaFrameTransformation : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap =
        Bitmap.createBitmap(toTransform, 0, 0, maxOf(1, toTransform.width / 2), toTransform.height)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(KEY.toByteArray(Charsets.UTF_8))
    }

    override fun equals(other: Any?): Boolean = other is MediaFrameTransformation

    override fun hashCode(): Int = KEY.hashCode()

    companion object {
        private const val KEY = "io.belledex.travelboast.MediaFrameTransformation"
    }
}
