package segmentation

/** A subject's box in pixels; right and bottom are exclusive. */
class Bounds(val left: Int, val top: Int, val right: Int, val bottom: Int)
