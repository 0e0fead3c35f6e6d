package media

import java.io.File

/** What a point's media file is, by its name. */
object MediaPaths {
    /**
     * A video with its transparency packed beside it ("video_alpha_*.mp4"): each frame holds the
     * picture in its left half, so a still of it needs MediaFrameTransformation.
     */
    fun needsTransformation(path: String): Boolean =
        File(path).name.let { it.startsWith("video_alpha_") && it.endsWith(".mp4") }
}
