package sm

/**
 * A grid's size in cells.
 */
data class GridSize(val columns: Int, val rows: Int)
