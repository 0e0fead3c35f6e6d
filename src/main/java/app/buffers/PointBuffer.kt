package app.buffers

import app.geometry.Point2D

/** Points kept as interleaved x, y pairs: point k is coords[2k], coords[2k + 1]. */
class PointBuffer(capacity: Int) {
    @JvmField var coords = DoubleArray(capacity * 2)
    @JvmField var size = 0

    fun pointAt(index: Int) = Point2D(coords[index * 2], coords[index * 2 + 1])

    /** Copies point [index] into [out]. */
    fun getPoint(index: Int, out: Point2D) {
        out.x = coords[index * 2]
        out.y = coords[index * 2 + 1]
    }
}
