package app.segmentation

/** A frame's width and height in pixels. */
data class FrameSize(val width: Int, val height: Int)
