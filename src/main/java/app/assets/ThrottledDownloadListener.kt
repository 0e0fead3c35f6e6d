package app.assets

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap

/**
 * Bridges the background downloader's per-file updates onto the main thread,
 * throttling chatty events: progress callbacks are rate-limited per file,
 * starts and failures reset a file's throttle, and everything else is posted
 * as-is. Every call into [delegate] is posted to the main looper.
 */
internal class ThrottledDownloadListener(
    @JvmField val delegate: AssetBundleManager.SyncListener,
) : AssetBundleManager.SyncListener() {
    private val handler: Handler = Handler(Looper.getMainLooper())
    private val throttleMillis: Long = 100L
    private val clock: () -> Long = { System.currentTimeMillis() }
    /**
     * A concurrent map, since progress for several files can arrive from background threads.
     */
    private val lastReportTimes: ConcurrentHashMap<String, Long> = ConcurrentHashMap()

    override fun onStart(
        totalFiles: Int,
        totalBytes: Long,
    ) {
        handler.post { delegate.onStart(totalFiles, totalBytes) }
    }

    override fun onFileStart(name: String) {
        // Clearing the throttle means the first progress of a restarted file is never dropped.
        lastReportTimes.remove(name)
        handler.post { delegate.onFileStart(name) }
    }

    override fun onFileProgress(
        name: String,
        bytesRead: Long,
        totalBytes: Long,
        overallRead: Long,
        overallTotal: Long,
    ) {
        val now = clock()
        val lastTime = lastReportTimes[name]
        val terminal = totalBytes > 0 && bytesRead >= totalBytes
        // The first update and a final one (bytesRead reaching a known total) always pass, so the
        // UI reaches 100%; others pass only 100 ms after the last forwarded one. With total -1
        // nothing counts as final.
        if (terminal || lastTime == null || now - lastTime >= throttleMillis) {
            lastReportTimes[name] = now
            handler.post { delegate.onFileProgress(name, bytesRead, totalBytes, overallRead, overallTotal) }
        }
    }

    override fun onFileCompleted(
        fileBytes: Long,
        name: String,
    ) {
        handler.post { delegate.onFileCompleted(fileBytes, name) }
    }

    override fun onFileFailed(
        name: String,
        error: Throwable,
    ) {
        lastReportTimes.remove(name)
        handler.post { delegate.onFileFailed(name, error) }
    }

    override fun onFinished(
        synced: List<String>,
        failed: List<String>,
    ) {
        handler.post { delegate.onFinished(synced, failed) }
    }

    override fun onError(error: Throwable) {
        handler.post { delegate.onError(error) }
    }
}
