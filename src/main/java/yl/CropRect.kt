package yl

import java.io.Serializable

/**
 * The part of a point's image that is shown, by its edges.
 */
class CropRect(val left: Double, val top: Double, val right: Double, val bottom: Double) : Serializable
