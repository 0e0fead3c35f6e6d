package app.media

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import app.route2.Route
import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.tan

/**
 * Draws a route as a square image (absent from the first commit): its line in the route colour
 * over a plain background, fitted with a margin, with a dot at each point or only at its ends. No
 * map is drawn under it: [context] and [apiKey] are kept for a map source that this build has not.
 */
object RouteImageRenderer {
    var context: Context? = null
    var apiKey: String = ""

    enum class PointMode { DRAW_ALL, DRAW_START_END }

    /** [detailed] draws a thicker line; [size] is the image's side in pixels. */
    class Config(val size: Int, val detailed: Boolean, val color: Int, val pointMode: PointMode)

    fun render(route: Route, config: Config): Bitmap {
        val size = config.size
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        // Web Mercator: x from the longitude, y grows southwards.
        val xs = route.points.map { (it.longitude + 180.0) / 360.0 }
        val ys = route.points.map { 0.5 - ln(tan(PI / 4 + Math.toRadians(it.latitude) / 2)) / (2 * PI) }
        if (xs.isEmpty()) return bitmap
        val margin = size * 0.1
        val span = max(max(xs.max() - xs.min(), ys.max() - ys.min()), 1e-9)
        val scale = (size - 2 * margin) / span
        val offsetX = (size - (xs.max() - xs.min()) * scale) / 2
        val offsetY = (size - (ys.max() - ys.min()) * scale) / 2
        val px = xs.map { ((it - xs.min()) * scale + offsetX).toFloat() }
        val py = ys.map { ((it - ys.min()) * scale + offsetY).toFloat() }
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = config.color
            strokeWidth = size / if (config.detailed) 64f else 96f
        }
        for (i in 1 until px.size) canvas.drawLine(px[i - 1], py[i - 1], px[i], py[i], paint)
        val dots = if (config.pointMode == PointMode.DRAW_ALL) px.indices else listOf(0, px.size - 1)
        for (i in dots) canvas.drawCircle(px[i], py[i], paint.strokeWidth * 1.5f, paint)
        return bitmap
    }
}
