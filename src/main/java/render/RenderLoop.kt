package render

/** How the video's presenter moves its scene on. */
class RenderLoop {
    enum class Mode {
        /** By the time of each frame shown: the preview. */
        Continuous,
        /** By the recorder's frame time, each frame recorded: the video being saved. */
        Snapshot
    }
}
