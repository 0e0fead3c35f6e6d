package yl

/**
 * A width and height in pixels.
 */
class Size(val width: Int, val height: Int)
