package sm

/**
 * Where the caller's grid is on screen, in pixels: its left edge and width, its column count, the
 * column of the chosen item, and the top and height of that item's row.
 */
class GridMetrics(
    val left: Int,
    val width: Int,
    val columnCount: Int,
    val column: Int,
    val rowTop: Int,
    val rowHeight: Int
)
