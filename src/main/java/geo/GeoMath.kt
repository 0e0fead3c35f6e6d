package geo

import app.geometry.Point2D
import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.sin

/**
 * Degrees to Web Mercator units (0..1; Mercator goes back) and plain vector maths on Point2D
 * (PathResampler).
 */
object GeoMath {
    @JvmStatic
    fun lngToX(lng: Double): Double = (lng + 180.0) / 360.0

    @JvmStatic
    fun latToY(lat: Double): Double {
        val s = sin(lat * PI / 180.0)
        return 0.5 - ln((1 + s) / (1 - s)) / (4 * PI)
    }

    @JvmStatic
    fun length(p: Point2D): Double = Math.hypot(p.x, p.y)

    @JvmStatic
    fun subtract(a: Point2D, b: Point2D): Point2D = Point2D(a.x - b.x, a.y - b.y)

    @JvmStatic
    fun add(a: Point2D, b: Point2D): Point2D = Point2D(a.x + b.x, a.y + b.y)

    @JvmStatic
    fun scale(p: Point2D, factor: Double): Point2D = Point2D(p.x * factor, p.y * factor)
}
