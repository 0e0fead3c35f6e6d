/*
 * Holds one archive's sync arguments so that RetryPolicy.retry can rerun the same bundle.syncEntry
 * call once for each attempt.
 */
package app.assets

import io.belledex.travelboast.assets.ArchiveEntry

class ArchiveBatchCoroutine(private val bundle: AssetBundleManager, private val name: String, private val entry: ArchiveEntry, private val sizeBytes: Long, private val listener: AssetBundleManager.SyncListener, private val progress: AssetBundleManager.SyncProgress) {
    suspend operator fun invoke(attempt: Int) {
        bundle.syncEntry(name, entry, sizeBytes, listener, progress)
    }
}
