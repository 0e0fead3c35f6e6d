package common

import app.geometry.Point2D

object PathMath {
    /**
     * Sets [out] to [point] moved by [distance] along the normal of a direction whose angle has the
     * given sine and cosine (the direction turned a quarter to the left).
     */
    @JvmStatic
    fun offsetAlongNormal(point: Point2D, distance: Float, sin: Double, cos: Double, out: Point2D) {
        out.x = point.x - distance * sin
        out.y = point.y + distance * cos
    }
}
