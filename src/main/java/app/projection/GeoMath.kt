package app.projection

import app.maps.WorldBounds
import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.tan

/** Web Mercator projection onto the world's pixels (WorldBounds.WORLD_SIZE). */
object GeoMath {
    @JvmStatic
    fun projectX(longitude: Double): Double = (longitude + 180.0) / 360.0 * WorldBounds.WORLD_SIZE.x

    @JvmStatic
    fun projectY(latitude: Double): Double =
        (1 - ln(tan(PI / 4 + Math.toRadians(latitude) / 2)) / PI) / 2 * WorldBounds.WORLD_SIZE.y
}
