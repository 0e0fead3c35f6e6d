/*
 * Re-posts every DownloadListener callback onto the main looper as a runnable, so work runs on the
 * main thread in the order the callbacks arrived. Progress is rate-limited per file name through
 * lastReported, which holds the last emit time. Starting a file or failing it clears its entry, so
 * the next update for that name is always sent.
 */
package app.assetloader

import android.os.Handler
import android.os.Looper
import elveria.chat.ResponseParseTask
import app.callbacks.OwnerPayloadRunnable
import app.handlers.TaskRunnable
import java.util.concurrent.ConcurrentHashMap

class MainThreadDownloadListener(
    val delegate: DownloadListener,
) : DownloadListener() {

    private val handler = Handler(Looper.getMainLooper())
    private val throttleMillis: Long = 100L
    private val clock: () -> Long = DefaultClock
    private val lastReported = ConcurrentHashMap<String, Long>()

    override fun onTotals(totalFiles: Int, totalBytes: Long) {
        handler.post(OwnerIndexedRunnable(this, totalFiles, totalBytes))
    }

    override fun onFileStart(name: String) {
        lastReported.remove(name)
        handler.post(TaskRunnable(1, this, name))
    }

    override fun onFileProgress(
        name: String,
        bytesRead: Long,
        bytesTotal: Long,
        totalBytesRead: Long,
        totalBytesTotal: Long,
    ) {
        val now = clock()
        val last = lastReported[name]
        // Throttle per file; completion and the first update of a file are always emitted.
        val shouldEmit = (bytesTotal > 0 && bytesRead >= bytesTotal) || last == null || now - last >= throttleMillis
        if (!shouldEmit) return
        lastReported[name] = now
        handler.post(OwnerRangeRunnable(this, name, bytesRead, bytesTotal, totalBytesRead, totalBytesTotal))
    }

    /**
     * The throttle entry stays in place here; only start and error reset it.
     */
    override fun onFileDone(totalBytesRead: Long, name: String) {
        handler.post(OwnerNamedRunnable(this, name, totalBytesRead))
    }

    override fun onFileError(name: String, throwable: Throwable) {
        lastReported.remove(name)
        handler.post(ResponseParseTask(this, name, throwable, 1))
    }

    override fun onFailure(throwable: Throwable) {
        handler.post(OwnerPayloadRunnable(1, this, throwable))
    }

    override fun onComplete(downloaded: List<String>, skipped: List<String>) {
        handler.post(MainThreadTask(this, downloaded, skipped, 0))
    }
}
