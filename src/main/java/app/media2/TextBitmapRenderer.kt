/*
 * Renders a string into an ARGB_8888 bitmap sized to the laid-out text plus padding, filled with a
 * background colour that may have rounded corners. renderTextToBytes draws through drawTextBitmap,
 * copies the pixels into a byte array and passes that array with the bitmap's size to the
 * callback. StaticTextLayout does the text work: it first measures within the padded limits, then
 * paints at the padding offset.
 */
package app.media2

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import app.geometry.IntSize
import app.graphics.ColorValue
import app.text.AssetContext
import java.nio.ByteBuffer

class TextBitmapRenderer : AssetContext {
    var fontFamily = ""
    var fontWeight = ""
    var language = ""

    override fun renderTextToBytes(
        text: String,
        maxSize: IntSize,
        textColor: ColorValue,
        backgroundColor: ColorValue,
        padding: IntSize,
        cornerRadius: Int,
        fontSize: Float,
        callback: AssetContext.RenderCallback
    ) {
        val bitmap = drawTextBitmap(
            text,
            maxSize,
            textColor,
            backgroundColor,
            padding,
            cornerRadius,
            fontSize
        )
        val rowBytes = bitmap.rowBytes
        // rowBytes may be larger than width × 4, so the buffer is sized from it; 100 × 50 pixels
        // need at least 20,000 bytes.
        val buffer = ByteBuffer.allocate(bitmap.height * rowBytes)
        bitmap.copyPixelsToBuffer(buffer)
        callback.onRendered(
            IntSize(bitmap.width, bitmap.height),
            buffer.array()
        )
    }

    companion object {
        fun drawTextBitmap(
            text: String,
            maxSize: IntSize,
            textColor: ColorValue,
            backgroundColor: ColorValue,
            padding: IntSize,
            cornerRadius: Int,
            fontSize: Float
        ): Bitmap {
            val textPaint = TextPaint().apply {
                // 1 is Paint.ANTI_ALIAS_FLAG.
                flags = 1
                textAlign = Paint.Align.LEFT
                color = colorToArgb(textColor)
                textSize = fontSize
            }

            val staticTextLayout = StaticTextLayout(textPaint)
            // Padding is taken off both sides: a 300×100 limit with 10×5 padding leaves 280×90 for
            // the text.
            val layoutSize = staticTextLayout.layoutText(
                maxSize.width - padding.width * 2,
                maxSize.height - padding.height * 2,
                text
            )
            val bitmap = Bitmap.createBitmap(
                padding.width * 2 + layoutSize.width,
                padding.height * 2 + layoutSize.height,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)

            // A zero radius fills the whole bitmap. With any other radius, the corners outside the
            // rounded rectangle keep the new bitmap's transparent pixels.
            if (cornerRadius == 0) {
                canvas.drawPaint(
                    Paint().apply {
                        color = colorToArgb(backgroundColor)
                    }
                )
            } else {
                val radius = cornerRadius.toFloat()
                canvas.drawRoundRect(
                    0f,
                    0f,
                    bitmap.width.toFloat(),
                    bitmap.height.toFloat(),
                    radius,
                    radius,
                    Paint().apply {
                        color = colorToArgb(backgroundColor)
                    }
                )
            }

            staticTextLayout.drawLines(
                canvas,
                padding.width,
                padding.height,
                layoutSize.width,
                Paint.Align.CENTER
            )
            return bitmap
        }

        fun colorToArgb(color: ColorValue): Int {
            val scale = 255f
            // Each component is multiplied by 255 and truncated, so 0.5 becomes 127 and 1.0
            // becomes 255.
            return Color.argb(
                (color.alpha * scale).toInt(),
                (color.red * scale).toInt(),
                (color.green * scale).toInt(),
                (scale * color.blue).toInt()
            )
        }
    }
}
