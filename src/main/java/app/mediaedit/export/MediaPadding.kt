/*
 * Pairs an integer padding position and size with a normalized rectangle.
 */
package app.mediaedit.export

data class MediaPadding(
    val left: Int,
    val top: Int,
    val width: Int,
    val height: Int,
    val rect: NormalizedRect
)
