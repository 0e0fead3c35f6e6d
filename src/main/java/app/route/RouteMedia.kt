/*
 * Pairs a media file path with an optional crop region, where a null crop means no crop was
 * supplied.
 */
package app.route

import yl.CropRect

data class RouteMedia(
        @JvmField val path: String,
        val crop: CropRect?
)
