package app.curves

import app.buffers.PointBuffer
import app.geometry.CubicCurve
import app.geometry.CurvePath
import app.geometry.Point2D

/**
 * A smooth path through the buffer's points: one cubic curve between each two points, its
 * control points a third of the way along the neighbours' tangents (Catmull-Rom).
 */
class CurveWrapper(buffer: PointBuffer) {
    @JvmField val path = CurvePath()

    init {
        val points = (0 until buffer.size).map { buffer.pointAt(it) }
        val curves = ArrayList<CubicCurve>()
        for (i in 0 until points.size - 1) {
            val p0 = points[maxOf(0, i - 1)]
            val p1 = points[i]
            val p2 = points[i + 1]
            val p3 = points[minOf(points.size - 1, i + 2)]
            val c1 = Point2D(p1.x + (p2.x - p0.x) / 6, p1.y + (p2.y - p0.y) / 6)
            val c2 = Point2D(p2.x - (p3.x - p1.x) / 6, p2.y - (p3.y - p1.y) / 6)
            curves.add(CubicCurve(p1, p2, c1, c2))
        }
        path.setCurves(curves)
    }
}
