package sync

/**
 * Work that DeferredActionRunnable runs in its last mode.
 */
interface SyncTask {
    fun execute()
}
