package app.media

/** How a route's thumbnail is drawn (ProfileManager.Thumbnails). */
class MediaSource {
    /**
     * A thumbnail width wide and high, its path in color (ARGB); sparse routes (few points) mark
     * each point, others only what style asks for.
     */
    class Entry(val width: Int, var sparse: Boolean, val color: Int, val style: DrawMode)

    /** Which points get a marker: all of them, or the start and the end. */
    enum class DrawMode { DRAW_ALL, DRAW_START_END }
}
