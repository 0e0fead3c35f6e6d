package app.map

/**
 * The frame shapes a video is saved in.
 */
enum class AspectRatio {
    square,
    horizontal_169,
    vertical_169,
}
