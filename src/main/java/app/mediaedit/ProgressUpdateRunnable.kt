package app.mediaedit

import java.util.concurrent.atomic.AtomicBoolean

/** Shows the cutout's progress on the main thread, unless the export was cancelled meanwhile. */
class ProgressUpdateRunnable(
    private val cancelled: AtomicBoolean,
    private val onProgress: PlaybackRateSetter,
    private val progress: Float,
) : Runnable {
    override fun run() {
        if (!cancelled.get()) onProgress(progress)
    }
}
