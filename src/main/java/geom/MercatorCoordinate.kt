package geom

/**
 * A position in Web Mercator units: x and y run from 0 to 1, x from 180°W east, y from the north
 * edge south.
 */
class MercatorCoordinate(@JvmField val x: Double, @JvmField val y: Double)
