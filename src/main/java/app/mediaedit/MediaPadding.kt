/*
 * Bundles integer offsets and size with a normalized rectangle.
 */
package app.mediaedit

data class MediaPadding(val left: Int, val top: Int, val width: Int, val height: Int, val rect: NormRect)
