/*
 * Loads map marker bitmaps, each in a normal and a pressed "_down" version, and caches the pair by
 * icon name. resolveIcon picks an icon name from the model's spawn definition and adds an
 * "_annotated" suffix when a mark is wanted. It loads missing pairs through loadIcon, which reads
 * from app files first and then bundled assets, scales to the editor's icon size and can paint a
 * corner mark. Icons that cannot be loaded fall back to the preloaded empty pair.
 */
package app.overlay

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.TypedValue
import app.handlers.MixedCallback
import app.level.SpawnDefinition
import io.belledex.travelboast.RouteEditorOverlayView
import java.io.File
import java.io.FileInputStream
import sizing.scaledSize

class MapIconCache(private val editor: RouteEditorOverlayView, private val iconScale: Float) {
    private val iconDir = File(editor.context.filesDir, "assets/main/map_icons")
    private val bitmapCache = HashMap<String, Pair<Bitmap, Bitmap>>()

    init {
        // Both empty pairs must exist, because the !! throws otherwise, and every failed load in
        // resolveIcon relies on these entries.
        bitmapCache["empty"] = Pair(loadIcon("empty_01", false)!!, loadIcon("empty_01_down", false)!!)
        bitmapCache["empty_annotated"] = Pair(loadIcon("empty_01", true)!!, loadIcon("empty_01_down", true)!!)
    }

    fun resolveIcon(modelName: String, pressed: Boolean, annotated: Boolean, addAnnotationMark: Boolean): Pair<String, Bitmap> {
        val def = if (modelName.isNotEmpty()) SpawnDefinition.getModelName(modelName) else ""
        // An annotated spawn always shows finish_icon. Otherwise the definition's icon is used, or
        // empty when the model has no definition.
        var icon = when {
            annotated -> "finish_icon"
            !annotated -> SpawnDefinition.getByName(def)?.icon ?: "empty"
            else -> throw NoWhenBranchMatchedException()
        }

        val key = if (addAnnotationMark) {
            "${icon}_annotated"
        } else {
            icon
        }

        if (key in bitmapCache) {
            return bitmapCache[key]!!.run {
                when {
                    // Each pair holds the normal bitmap first and the pressed one second.
                    pressed -> Pair(key, second)
                    !pressed -> Pair(key, first)
                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }

        val bmp = loadIcon(icon, addAnnotationMark)
        val bmpDown = loadIcon("${icon}_down", addAnnotationMark)
        // The fallback is not stored under the missing key, so each later request for that key
        // tries the files again.
        if (bmp == null || bmpDown == null) {
            icon = "empty"

            val key = if (addAnnotationMark) "${icon}_annotated" else icon

            return bitmapCache[key]!!.run {
                when {
                    pressed -> Pair(key, second)
                    !pressed -> Pair(key, first)
                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }
        bitmapCache[key] = Pair(bmp, bmpDown)
        editor.linkedLevelEditor?.actionLog?.logAction {
            bitmapsloaded.add(MixedCallback(key, bmp))
        }
        // The pair is now cached, so this call returns through the cache branch.
        return resolveIcon(modelName, pressed, annotated, addAnnotationMark)
    }

    private fun loadIcon(filename: String, addAnnotationMark: Boolean): Bitmap? {
        val res = editor.resources
        val size = scaledSize(editor, iconScale)
        val input = try {
            // Files under the app's files directory take priority over assets packaged with the
            // app.
            FileInputStream(File(iconDir, "$filename.png"))
        } catch (e: Exception) {
            try {
                res.assets.open("map_icons/$filename.png")
            } catch (e: Exception) {
                return null
            }
        }

        val drawable = Drawable.createFromResourceStream(res, TypedValue(), input, null)
        input.close()
        val bmp = toBitmap(drawable) ?: return null

        val aspectRatio = bmp.height.toDouble() / bmp.width.toDouble()
        // Width becomes size and height keeps the aspect ratio, so a 64x96 image at size 48
        // becomes 48x72.
        var result = Bitmap.createScaledBitmap(bmp, size.toInt(), (aspectRatio * size).toInt(),false)
        // Canvas needs a mutable bitmap to draw the mark on.
        if (!result.isMutable) result = result.copy(Bitmap.Config.ARGB_8888, true)

        if (addAnnotationMark) {
            val radius = (0.15 * size).toFloat()
            val radius2 = (0.12 * size).toFloat()
            val paint1 = Paint().apply {
                color = Color.WHITE
                style = Paint.Style.FILL
            }
            val paint2 = Paint().apply {
                color = Color.BLUE
                style = Paint.Style.FILL
            }

            // For size 60, the radius is 9, the inner radius 7.2 and the offset 3, so both circles
            // centre at (48, 12): a white ring around a blue dot in the top-right corner.
            val offset = radius / 3

            Canvas(result).apply {
                drawCircle(size.toFloat() - radius - offset, radius + offset, radius, paint1)
                drawCircle(size.toFloat() - radius - offset, radius + offset, radius2, paint2)
            }
        }

        return result
    }
}
