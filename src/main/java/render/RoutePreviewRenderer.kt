package render

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import app.route2.Route

/**
 * Stand-in for the static map renderer (a map service that draws the route over map tiles with
 * the key in apiKey): it draws what the renderer draws over the map, the route's path in the
 * route's colour and its markers, on a plain square, and fetches nothing.
 */
object RoutePreviewRenderer {
    var context: Context? = null
    var apiKey: String = ""

    /** Which points get a marker: every point, or the start and the end only. */
    enum class MarkerMode { DRAW_ALL, DRAW_START_END }

    /** width in pixels; optimized is the renderer's simplified path for short routes (unused here). */
    data class Config(val width: Int, val optimized: Boolean, val color: Int, val markerMode: MarkerMode)

    fun render(route: Route, config: Config): Bitmap {
        val size = config.width
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.LTGRAY)
        val points = route.points
        if (points.isEmpty()) return bitmap
        val margin = size / 16f
        val minX = points.minOf { it.longitude }; val maxX = points.maxOf { it.longitude }
        val minY = points.minOf { it.latitude }; val maxY = points.maxOf { it.latitude }
        val scale = (size - 2 * margin) / maxOf(maxX - minX, maxY - minY, 1e-9)
        val xy = points.map { p ->
            Pair((margin + (p.longitude - minX) * scale).toFloat(), (size - margin - (p.latitude - minY) * scale).toFloat())
        }
        val path = Path()
        xy.forEachIndexed { i, (x, y) -> if (i == 0) path.moveTo(x, y) else path.lineTo(x, y) }
        canvas.drawPath(path, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = config.color; style = Paint.Style.STROKE; strokeWidth = size / 128f })
        val marker = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = config.color }
        val marked = if (config.markerMode == MarkerMode.DRAW_ALL) xy else listOf(xy.first(), xy.last())
        for ((x, y) in marked) canvas.drawCircle(x, y, size / 48f, marker)
        return bitmap
    }
}
