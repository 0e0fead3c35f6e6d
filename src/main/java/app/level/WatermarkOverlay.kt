package app.level

import android.graphics.Canvas
import sprites.TextureSprite

/** The marks that the video's frames carry for non-subscribers: the watermark and the map's logo. */
class WatermarkOverlay {
    @JvmField var watermark: TextureSprite? = null
    @JvmField var logo: TextureSprite? = null

    /** Draws the marks on a frame. */
    fun draw(canvas: Canvas) {
        for (sprite in listOfNotNull(watermark, logo)) {
            canvas.drawBitmap(sprite.bitmap, sprite.x, canvas.height - sprite.y - sprite.bitmap.height, null)
        }
    }
}
