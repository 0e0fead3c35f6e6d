package sprites

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory

/** An image of the video's HUD and its place, measured from the frame's bottom left corner. */
class TextureSprite(@JvmField val bitmap: Bitmap) {
    @JvmField val width = bitmap.width.toFloat()
    var x = 0f
    var y = 0f

    fun setPosition(x: Float, y: Float) {
        this.x = x
        this.y = y
    }

    companion object {
        /** The image of the app's asset [path]. */
        @JvmStatic
        fun fromAsset(assets: AssetManager, path: String) = TextureSprite(assets.open(path).use { BitmapFactory.decodeStream(it) })
    }
}
