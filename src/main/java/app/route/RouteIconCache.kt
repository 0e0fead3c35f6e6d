/*
 * Supplies marker icon bitmaps for the route editor, cached as a pair: a normal image and a
 * pressed "_down" image. Each image is loaded from the app's files directory first, then from the
 * bundled assets. It is scaled to the width given by scaledSize, and annotated variants get a dot
 * drawn in the top-right corner. resolveIcon maps an icon name to a base icon through
 * UnitSettings, loads and caches any missing pair, and sends the normal image to the style host.
 * If loading fails, it falls back to the empty pairs that are loaded at construction.
 */
package app.route

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.TypedValue
import app.callbacks.StyleImageAdder
import units.UnitSettings
import io.belledex.travelboast.RouteEditorOverlayView
import kotlin.NoWhenBranchMatchedException as InvalidStateException
import kotlin.Pair as IconPair
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import sizing.scaledSize

class RouteIconCache(
    private val editor: RouteEditorOverlayView,
    private val scale: Float
) {
    private val iconCache = HashMap<String, IconPair<Bitmap, Bitmap>>()
    private val iconDir = File(editor.context.filesDir, "assets/main/map_icons")

    /**
     * The fallback pairs must load here; a missing empty_01 image makes construction throw through
     * the !!.
     */
    init {
        iconCache["empty"] = IconPair(
            loadIconBitmap("empty_01", false)!!,
            loadIconBitmap("empty_01_down", false)!!
        )
        iconCache["empty_annotated"] = IconPair(
            loadIconBitmap("empty_01", true)!!,
            loadIconBitmap("empty_01_down", true)!!
        )
    }

    fun resolveIcon(iconName: String, pressed: Boolean, isFinish: Boolean, annotated: Boolean): IconPair<String, Bitmap> {
        // An empty name stays empty. Any other name goes through UnitSettings.variantName before
        // the lookup.
        val name = if (iconName.isNotEmpty()) UnitSettings.variantName(iconName) else ""

        val baseIcon: String
        if (isFinish) {
            baseIcon = "finish_icon"
        } else {
            if (isFinish) throw InvalidStateException()
            val zone = UnitSettings.findByName(name)
            // An unknown name, or a match without an icon, falls back to "empty".
            baseIcon = if (zone != null) zone.icon ?: "empty" else "empty"
        }

        // Annotated icons are cached under their own key with the suffix, because their bitmaps
        // carry the extra dot.
        val key = if (annotated) "${baseIcon}_annotated" else baseIcon

        if (iconCache.containsKey(key)) {
            // The second image of the pair is the pressed one and the first is the normal one. The
            // returned key names the cache entry the bitmap came from.
            return if (pressed) {
                IconPair(key, iconCache[key]!!.second)
            } else {
                if (pressed) throw InvalidStateException()
                IconPair(key, iconCache[key]!!.first)
            }
        }

        // A pair is cached only when both images load. If either is missing, nothing is cached and
        // the fallback below is returned.
        val loadedNormal = loadIconBitmap(baseIcon, annotated)
        val loadedDown = loadIconBitmap("${baseIcon}_down", annotated)
        if (loadedNormal != null && loadedDown != null) {
            iconCache[key] = IconPair(loadedNormal, loadedDown)
            // Only the normal bitmap is sent to the style host under the key, and nothing is sent
            // when there is no style host.
            val styleHost = editor.styleHost
            if (styleHost != null) {
                styleHost.channel.send(StyleImageAdder(loadedNormal, key))
            }
            // The pair is now cached, so this second call returns from the cache lookup above.
            return resolveIcon(iconName, pressed, isFinish, annotated)
        }

        // The fallback key is returned with the bitmap, so the caller knows an empty icon was
        // used.
        val fallback = if (annotated) "empty_annotated" else "empty"
        return if (pressed) {
            IconPair(fallback, iconCache[fallback]!!.second)
        } else {
            if (pressed) throw InvalidStateException()
            IconPair(fallback, iconCache[fallback]!!.first)
        }
    }

    /**
     * Returns null if neither the file nor the asset can be opened, or if the decoded drawable
     * cannot be turned into a bitmap.
     */
    private fun loadIconBitmap(baseName: String, annotated: Boolean): Bitmap? {
        val res = editor.resources
        val baseSize = scaledSize(editor, scale).toDouble()

        val stream: InputStream = try {
            FileInputStream(File(iconDir, "$baseName.png"))
        } catch (e: Exception) {
            try {
                res.assets.open("map_icons/$baseName.png")
            } catch (e2: Exception) {
                return null
            }
        }

        val drawable = Drawable.createFromResourceStream(res, TypedValue(), stream, null)
        stream.close()
        var bitmap = RouteRenderUtils.toBitmap(drawable)
        if (bitmap != null) {
            val w = baseSize.toInt()
            // The width is fixed and the height keeps the aspect ratio. For example, with baseSize
            // 96 a 64x80 image becomes 96x120.
            val h = (baseSize * (bitmap!!.height.toDouble() / bitmap!!.width.toDouble())).toInt()
            bitmap = Bitmap.createScaledBitmap(bitmap!!, w, h, false)

            // A Canvas can draw only on a mutable bitmap, so an immutable scaled result is copied
            // before the dot is drawn.
            if (!bitmap!!.isMutable) {
                bitmap = bitmap!!.copy(Bitmap.Config.ARGB_8888, true)
            }

            if (annotated) {
                // For example, baseSize 100 gives rx 15, ry 12 and offset 5, so the center is (80,
                // 20). A white disc of radius 15 then surrounds a blue disc of radius 12, leaving
                // a 3 px white ring.
                val rx = (0.15 * baseSize).toFloat()
                val ry = (0.12 * baseSize).toFloat()
                val offset = rx / 3

                val bgPaint = Paint().apply {
                    color = android.graphics.Color.WHITE
                    style = Paint.Style.FILL
                }

                val dotPaint = Paint().apply {
                    color = android.graphics.Color.BLUE
                    style = Paint.Style.FILL
                }

                val canvas = Canvas(bitmap!!)
                val cx = baseSize.toFloat() - rx - offset
                val cy = offset + rx
                canvas.drawCircle(cx, cy, rx, bgPaint)
                canvas.drawCircle(cx, cy, ry, dotPaint)
            }

            return bitmap
        }
        return null
    }

}
