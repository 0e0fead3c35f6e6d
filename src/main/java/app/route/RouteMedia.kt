package app.route

import app.geometry.Bounds

/**
 * crop may be null; equality compares both path and crop.
 */
data class RouteMedia(
        val path: String,
        val crop: Bounds?
)
