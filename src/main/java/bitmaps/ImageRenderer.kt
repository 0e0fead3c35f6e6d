/*
 * Draws avatars, rows of flag emoji and text into libGDX Pixmaps. renderAvatar and renderFlags
 * draw on the calling thread with an Android Canvas onto an ARGB_8888 Bitmap, copy its raw bytes
 * into a ByteBuffer, then put them unchanged into an RGBA8888 Pixmap of the same size. renderText
 * hands the work to the engine and blocks on a ResultCallback until onFrame delivers the pixels.
 * Every method casts engine to TextRenderer, so any other RenderEngine throws ClassCastException.
 */
package bitmaps

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.TextPaint
import app.geometry.IntPair
import app.level.FlagsLocation
import app.media.TextLayout
import app.media.TextRenderer
import app.media.WatermarkCache
import bitmaps.RenderEngine.AvatarDrawMode
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Pixmap
import java.io.File
import java.nio.ByteBuffer
import kotlin.math.ceil
import kotlin.math.max
import scene.Bounds4f

object ImageRenderer {

    /**
     * Side length in pixels of the square avatar output.
     */
    private const val IconSize = 512

    /**
     * Only the first non-null source among avatarData, avatarFileName and avatarSpec is used. If
     * decoding fails or no source is given, the 512x512 output is still created and returned fully
     * transparent.
     */
    fun renderAvatar(engine: RenderEngine, avatarData: ByteArray?,
                     avatarFileName: String?, avatarSpec: String?, avatarDrawMode: AvatarDrawMode): Pixmap? {
        val lock = java.lang.Object()
        val textRenderer = engine as TextRenderer
        var bitmap: Bitmap?
        var backgroundColor = Bounds4f()
        // True only for the spec branch, where the text bitmap is drawn unscaled and centered over
        // a solid background fill instead of being scaled into the bounds.
        val createSpecPlaceholder: Boolean

        if (avatarData != null) {
            try {
                // Both a null return from decoding and a thrown exception leave bitmap null.
                bitmap = BitmapFactory.decodeByteArray(avatarData, 0, avatarData.size)
            } catch (ex: Exception) {
                bitmap = null
            }
            createSpecPlaceholder = false
        } else if (avatarFileName != null) {
            try {
                // The file name is resolved relative to textRenderer.title as a directory; a
                // missing file gives a null bitmap.
                val imageFile = File(File(textRenderer.title, avatarFileName).path)
                if (imageFile.exists()) {
                    bitmap = BitmapFactory.decodeFile(imageFile.path)
                } else {
                    bitmap = null
                }
            } catch (ex: Exception) {
                bitmap = null
            }
            createSpecPlaceholder = false
        } else if (avatarSpec != null) {
            // Spec format: "<type>,<background color>"
            val parts = avatarSpec.split(',')
            // The spec must contain a comma, or parts[1] throws; for "your-photo,..." the type is
            // your-photo and the text after the first comma is the color.
            val type = parts[0]
            val colorSpec = parts[1]
            // The parsed background color is used only in AVATAR mode; other modes keep a
            // transparent background.
            if (avatarDrawMode == AvatarDrawMode.AVATAR) {
                backgroundColor = Bounds4f.parse(colorSpec)
            } else {
                backgroundColor = Bounds4f(0, 0, 0, 0)
            }
            val avatarText: String
            var fontSize = 20f
            // your-photo gives the subtitle at size 80, click-hint gives the caption at 48, and
            // any other type gives the literal "<undefined>" at 20.
            if (type == "your-photo") {
                avatarText = textRenderer.subtitle
                fontSize = 80f
            } else if (type == "click-hint") {
                avatarText = textRenderer.caption
                fontSize = 48f
            } else {
                avatarText = "<undefined>"
            }
            // The 400x400 text bitmap is smaller than IconSize, so it is later centered with a
            // (512 - 400) / 2 = 56 px margin on every side.
            bitmap = TextRenderer.renderTextBitmap(avatarText, IntPair(400, 400),
                Bounds4f(1f, 1f, 1f), backgroundColor, IntPair(20, 20), 0, fontSize)
            createSpecPlaceholder = true
        } else {
            bitmap = null
            createSpecPlaceholder = false
        }

        // This output bitmap is created even when no source bitmap exists.
        val avatarBitmap = Bitmap.createBitmap(IconSize, IconSize, Bitmap.Config.ARGB_8888)

        if (bitmap != null) {
            val canvas = Canvas(avatarBitmap)

            if (avatarDrawMode == AvatarDrawMode.AVATAR) {
                val clipPath = Path()
                val radius = IconSize * 0.5f
                // A circle of radius 254 centered at (256, 256) confines all later drawing,
                // including the border.
                clipPath.addCircle(radius, radius, radius - 2, Path.Direction.CW)
                canvas.clipPath(clipPath)
            } else {
                avatarBitmap.eraseColor(android.graphics.Color.TRANSPARENT)
            }

            if (createSpecPlaceholder) {
                val paint = Paint()
                paint.color = TextRenderer.toArgbColor(backgroundColor)
                // drawPaint fills the whole clip area, which in AVATAR mode is the circle.
                canvas.drawPaint(paint)

                val centerX = (IconSize - bitmap.width) * 0.5f
                val centerY = (IconSize - bitmap.height) * 0.5f
                canvas.drawBitmap(bitmap, centerX, centerY, null)
            } else {
                // RectF takes left, top, right, bottom, so this rectangle starts 2 px in from the
                // top-left corner.
                val bounds = RectF(2.0f, 2.0f, IconSize - 4.0f, IconSize - 4.0f)
                val drawBounds = RectF(bounds)
                if (avatarDrawMode == AvatarDrawMode.AVATAR) {
                    // Fill the circle, cropping the longer side
                    if (bitmap.width > bitmap.height) {
                        // Landscape example, 800x400: scale = 508 / 400 = 1.27 and offset = 200 *
                        // 1.27 = 254. Left becomes 2 - 254 = -252 and right becomes -252 + 1016 =
                        // 764, so the image is centered on 256 and its sides fall outside the
                        // clip.
                        val scale = (IconSize - 4f) / bitmap.height
                        val offset = (bitmap.width - bitmap.height) / 2 * scale
                        drawBounds.left -= offset
                        drawBounds.right = drawBounds.left + bitmap.width * scale
                    } else if (bitmap.width < bitmap.height) {
                        // Portrait is the mirror case, cropping top and bottom; a square bitmap
                        // keeps the bounds unchanged.
                        val scale = (IconSize - 4f) / bitmap.width
                        val offset = (bitmap.height - bitmap.width) / 2 * scale
                        drawBounds.top -= offset
                        drawBounds.bottom = drawBounds.top + bitmap.height * scale
                    }
                } else {
                    // Fit inside, aligned to the bottom and centered horizontally
                    val scale = (IconSize - 4f) / max(bitmap.width, bitmap.height)
                    // Example, 1000x500: scale = 0.508, so w = 508 and h = 254. Top becomes 2 +
                    // 508 - 254 = 256 and bottom 510, so the image sits on the bottom edge.
                    val w = bitmap.width * scale
                    val h = bitmap.height * scale
                    drawBounds.top += (IconSize - 4f) - h
                    drawBounds.bottom = drawBounds.top + h
                    drawBounds.left += ((IconSize - 4f) - w) / 2f
                    drawBounds.right = drawBounds.left + w
                }
                // A null source rectangle scales the whole bitmap into drawBounds.
                canvas.drawBitmap(bitmap, null, drawBounds, null)
            }

            // The border is drawn after the image so it sits on top: a 4 px stroke of black at
            // alpha 128 on radius 252.
            if (avatarDrawMode == AvatarDrawMode.AVATAR) {
                val borderPaint = Paint()
                borderPaint.color = android.graphics.Color.BLACK
                borderPaint.alpha = 128
                borderPaint.style = Paint.Style.STROKE
                borderPaint.strokeWidth = 2 * 2.0f
                borderPaint.flags = Paint.ANTI_ALIAS_FLAG
                val centerX = IconSize * 0.5f
                canvas.drawCircle(centerX, centerX, centerX - 4, borderPaint)
            }

            // The watermark is scaled to fit its longer side into 508 and pinned to the bottom.
            // For example, 1016x254 gives textHeight 127 and spans y from 383 to 510; a null
            // watermark is skipped.
            if (avatarDrawMode == AvatarDrawMode.AVATAR2_WITH_WATERMARK) {
                val watermarkBitmap = WatermarkCache.instance.loadWatermark()
                if (watermarkBitmap != null) {
                    val textScale = (IconSize - 4f) / max(watermarkBitmap.width, watermarkBitmap.height)
                    val textHeight = watermarkBitmap.height * textScale
                    canvas.drawBitmap(watermarkBitmap, null, RectF(2f, 2f + IconSize - 4f - textHeight,
                        IconSize - 4f, 2f + IconSize - 4f), null)
                }
            }
        }

        // rowBytes times the row count is the bitmap's full pixel byte size, which
        // copyPixelsToBuffer needs the buffer to hold.
        val pixels = ByteBuffer.allocate(avatarBitmap.rowBytes * IconSize).also { buffer ->
            avatarBitmap.copyPixelsToBuffer(buffer)
        }.array()

        synchronized(lock) {
            lock.notifyAll()
        }

        if (pixels != null) {
            // The Pixmap has the same dimensions and 4 bytes per pixel, so the put fills its
            // buffer from position 0.
            val avatarTexture = Pixmap(IconSize, IconSize, Pixmap.Format.RGBA8888)
            val texturePixels = avatarTexture.pixels
            texturePixels.apply { position(0); limit(capacity()) }.put(pixels)
            // The buffer is rewound so later readers of the Pixmap's pixels start at the first
            // byte.
            texturePixels.apply { position(0); limit(capacity()) }
            return avatarTexture
        }
        return null
    }

    /**
     * Renders each pair of code points as a separate flag bitmap, then tiles equal-sized cells
     * into a grid limited by maxSize: row width for top and bottom, column height otherwise. A
     * trailing odd code point is ignored, so 5 code points give 2 flags.
     */
    fun renderFlags(engine: RenderEngine, text: String, fontSize: Float,
                    maxSize: Float, countryFlagsLocation: FlagsLocation): Pixmap? {
        val lock = java.lang.Object()
        engine as TextRenderer
        val flags = ArrayList<Bitmap>()
        // Each flag is made of two code points
        val flagsCount = text.codePointCount(0, text.length) / 2
        var flagWidth = 0
        var flagHeight = 0

        for (i in 0 until flagsCount) {
            // pos counts code points; offsetByCodePoints turns it into a char index so surrogate
            // pairs are read whole.
            val pos = i * 2
            val code = StringBuilder()
                .appendCodePoint(text.codePointAt(text.offsetByCodePoints(0, pos)))
                .appendCodePoint(text.codePointAt(text.offsetByCodePoints(0, pos + 1)))
                .toString()
            val paint = TextPaint()
            paint.flags = Paint.ANTI_ALIAS_FLAG
            paint.textAlign = Paint.Align.LEFT
            paint.textSize = fontSize
            val textLayout = TextLayout(paint)
            // The returned pair is used as the laid-out width and height.
            val lineSizes = textLayout.layoutText(256, 256, code)
            val w = lineSizes.first
            val h = lineSizes.second

            // The bitmap is 10 px shorter than the layout, and drawing is shifted up 5 px, cutting
            // 5 px from the top and bottom; h = 60 gives a 50 px tall bitmap. Empty or too-short
            // layouts become a blank 8x8 cell, so the slot is kept.
            val flagBitmap = if (w > 0 && h > 10) {
                Bitmap.createBitmap(w, h - 10, Bitmap.Config.ARGB_8888).also {
                    textLayout.drawLines(Canvas(it), 0, -5, lineSizes.first, Paint.Align.RIGHT)
                }
            } else {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
            }

            flags.add(flagBitmap)
            // Every cell takes the largest width and height seen; smaller flags sit at their
            // cell's top-left.
            flagWidth = max(flagWidth, flagBitmap.width)
            flagHeight = max(flagHeight, flagBitmap.height)
        }

        // Flags are placed in reverse order: the first flag takes the last slot
        val imageBitmap = if (countryFlagsLocation == FlagsLocation.top) {
            // At least one flag is needed, and maxSize must be no smaller than one cell; otherwise
            // perRow is 0 or the bitmap would be 0 wide.
            val perRow = (maxSize / flagWidth).toInt()
            val reminder = flagsCount % perRow
            // Example: 5 flags, 40 px cells, maxSize 130 give perRow 3, width 120 and 2 rows; with
            // fewer flags than perRow, the width covers only the flags present.
            Bitmap.createBitmap(flagWidth * if (flagsCount >= perRow) perRow else reminder,
                ceil(flagsCount.toDouble() / perRow).toInt() * flagHeight,
                Bitmap.Config.ARGB_8888).also {
                val canvas = Canvas(it)
                for (i in 0 until flagsCount) {
                    // Slots fill left to right from the top-left. With 5 flags and perRow 3, flag
                    // 0 takes slot 4 at x = 40 on the second row, and flag 4 takes slot 0 at the
                    // top-left.
                    val rindex = flagsCount - 1 - i
                    val x = rindex % perRow * flagWidth
                    val y = rindex / perRow * flagHeight
                    canvas.drawBitmap(flags[i], x.toFloat(), y.toFloat(), null)
                }
            }
        } else if (countryFlagsLocation == FlagsLocation.bottom) {
            val perRow = (maxSize / flagWidth).toInt()
            val reminder = flagsCount % perRow
            val rows = ceil(flagsCount.toDouble() / perRow).toInt()
            val bmpWidth = flagWidth * if (flagsCount >= perRow) perRow else reminder
            val bmpHeight = flagHeight * rows
            Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888).also {
                val canvas = Canvas(it)
                for (i in 0 until flagsCount) {
                    val rindex = flagsCount - 1 - i
                    // Slots are counted from the bottom-right instead. In the 5-flag, 120-wide
                    // example, slot 0 (flag 4) lands at x = 80 on the bottom row and slot 4 (flag
                    // 0) lands at x = 40, y = 0.
                    val x = bmpWidth - (rindex % perRow + 1) * flagWidth
                    val y = bmpHeight - (rindex / perRow + 1) * flagHeight
                    canvas.drawBitmap(flags[i], x.toFloat(), y.toFloat(), null)
                }
            }
        } else {
            // Flags are stacked in columns
            val perRow = (maxSize / flagHeight).toInt()
            // Here perRow counts cells per column; slots fill top to bottom, then the next column
            // to the right.
            val reminder = flagsCount % perRow
            val columns = ceil(flagsCount.toDouble() / perRow).toInt()
            val bmpWidth = flagWidth * columns
            val bmpHeight = flagHeight * if (flagsCount >= perRow) perRow else reminder
            Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888).also {
                val canvas = Canvas(it)
                for (i in 0 until flagsCount) {
                    val rindex = flagsCount - 1 - i
                    // The column comes from the quotient and the position within the column from
                    // the remainder.
                    val x = rindex / perRow * flagWidth
                    val y = rindex % perRow * flagHeight
                    canvas.drawBitmap(flags[i], x.toFloat(), y.toFloat(), null)
                }
            }
        }

        // The pixels are copied with the Bitmap's own byte layout; no conversion is done before
        // the Pixmap put.
        val pixels = ByteBuffer.allocate(imageBitmap.rowBytes * imageBitmap.height).also { buffer ->
            imageBitmap.copyPixelsToBuffer(buffer)
        }
        val textureWidth = imageBitmap.width
        val textureHeight = imageBitmap.height

        synchronized(lock) {
            lock.notifyAll()
        }

        val pixelArray = pixels.array()
        if (pixelArray != null) {
            // The Pixmap takes the grid bitmap's exact size, so the byte counts match.
            val texture = Pixmap(textureWidth, textureHeight, Pixmap.Format.RGBA8888)
            val bytes = texture.pixels
            bytes.position(0); bytes.limit(bytes.capacity())
            bytes.put(pixelArray)
            bytes.position(0); bytes.limit(bytes.capacity())
            return texture
        }
        return null
    }

    /**
     * Blocks the calling thread until the engine calls onFrame. If that call is delivered on this
     * same thread after renderInto returns, the wait never ends.
     */
    fun renderText(engine: RenderEngine, textColor: Color, text: String, width: Int,
                   height: Int, fontSize: Float): Pixmap? {
        val frameListener = ResultCallback()
        (engine as TextRenderer).renderInto(text, IntPair(width, height),
            Bounds4f(textColor.r, textColor.g, textColor.b, textColor.a),
            Bounds4f(0, 0, 0, 0), IntPair(10, 10), 0, fontSize, frameListener)
        return frameListener.awaitTexture()
    }

    /**
     * Hands one frame's pixels from the thread that calls onFrame to a thread waiting in
     * awaitTexture. ready is never cleared, so each instance serves one result.
     */
    class ResultCallback: RenderEngine.FrameListener() {
        val lock = java.lang.Object()
        var width = 0
        var height = 0
        var pixels: ByteArray? = null
        var ready = false

        /**
         * The fields are written before taking the lock; releasing the lock after setting ready
         * makes them visible to the waiter that then takes the lock.
         */
        override fun onFrame(size: IntPair, pixels: ByteArray) {
            width = size.first
            height = size.second
            this.pixels = pixels
            synchronized(lock) {
                ready = true
                lock.notifyAll()
            }
        }

        fun awaitTexture(): Pixmap? {
            try {
                synchronized(lock) {
                    // The loop handles spurious wakeups and an onFrame that arrives before the
                    // wait begins.
                    while (!ready) {
                        lock.wait()
                    }
                }
            } catch (ex: InterruptedException) {
                // The interrupt flag is restored for callers, and no texture is returned.
                Thread.currentThread().interrupt()
                return null
            }
            if (pixels != null) {
                // The Pixmap uses the delivered size; put throws if pixels is longer than its
                // buffer.
                val texture = Pixmap(width, height, Pixmap.Format.RGBA8888)
                val bytes = texture.pixels
                bytes.position(0); bytes.limit(bytes.capacity())
                bytes.put(pixels!!)
                bytes.position(0); bytes.limit(bytes.capacity())
                return texture
            }
            return null
        }
    }
}
