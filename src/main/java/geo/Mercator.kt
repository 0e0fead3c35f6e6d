package geo

import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp

/**
 * Web Mercator units (0..1) to degrees.
 */
object Mercator {
    @JvmStatic
    fun xToLongitude(x: Double): Double = x * 360.0 - 180.0

    @JvmStatic
    fun yToLatitude(y: Double): Double = Math.toDegrees(2 * atan(exp(PI * (1 - 2 * y))) - PI / 2)
}
