/*
 * Turns per-file (read, total) reports into listener progress that also carries sums over every
 * file in a shared ProgressStore, whose maps are only touched under its lock.
 */
package app.assetloader

internal class ByteProgressFunction(
    private val counters: ProgressStore,
    private val name: String,
    private val expectedTotal: Long,
    private val listener: DownloadListener,
) : (Long, Long) -> Unit {

    override fun invoke(bytesRead: Long, bytesTotal: Long) {
        if (bytesTotal > 0L) {
            synchronized(counters.lock) {
                counters.expectedSizes[name] = bytesTotal
            }
        }

        // Example: expectedTotal 0 with bytesTotal -1 gives -1, while expectedTotal 800 wins over
        // any reported total.
        val perFileTotal = if (expectedTotal > 0) expectedTotal else if (bytesTotal > 0) bytesTotal else -1L

        var overallRead: Long
        var totalExpected: Long
        synchronized(counters.lock) {
            counters.readSizes[name] = bytesRead
            // Both sums cover only names reported so far; a file whose total was never positive
            // adds its bytes read but nothing expected.
            overallRead = counters.readSizes.values.sum()
            totalExpected = counters.expectedSizes.values.sum()
        }

        listener.onFileProgress(
            name = name,
            bytesRead = bytesRead,
            bytesTotal = perFileTotal,
            totalBytesRead = overallRead,
            totalBytesTotal = totalExpected,
        )
    }
}
