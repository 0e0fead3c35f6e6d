package app.assets

/**
 * Forwards download progress for one file. Bytes are recorded per file as
 * absolute values rather than deltas; [downloadArchive] reports 0 when a
 * download starts.
 */
internal class DownloadProgressCallback(
    private val tracker: AssetBundleManager.SyncProgress,
    private val name: String,
    private val totalBytes: Long,
    private val delegate: AssetBundleManager.SyncListener,
) : (Long, Long) -> Unit {
    override fun invoke(
        read: Long,
        total: Long,
    ) {
        if (total > 0) {
            synchronized(tracker.lock) { tracker.totalBytes[name] = total }
        }
        val fileTotal =
            when {
                // Prefer the expected size, then the reported content length; -1 when both are
                // unknown.
                totalBytes > 0 -> totalBytes
                total > 0 -> total
                else -> -1L
            }
        val (overallRead, overallTotal) =
            synchronized(tracker.lock) {
                tracker.bytesRead[name] = read
                // Sums absolute per-file reads, so a restart reporting 0 resets that file's share
                // instead of double counting it.
                tracker.bytesRead.values.sum() to tracker.totalBytes.values.sum()
            }
        delegate.onFileProgress(name, read, fileTotal, overallRead, overallTotal)
    }
}
