package geometry

/**
 * A rectangle by its corner (x, y) and its size.
 */
class CropRect(@JvmField val x: Double, @JvmField val y: Double, @JvmField val width: Double, @JvmField val height: Double)
