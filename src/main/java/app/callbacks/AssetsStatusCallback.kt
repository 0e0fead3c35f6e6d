/*
 * Stores the download status it receives in the shared holder, then releases the latch for a
 * thread waiting on it.
 */
package app.callbacks

import io.belledex.travelboast.AssetsManager
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

class AssetsStatusCallback(
    val statusHolder: AtomicReference<Any?>,
    val doneLatch: CountDownLatch
) : (Any?) -> Unit {
    override fun invoke(status: Any?) {
        statusHolder.set(status as AssetsManager.DownloadStatus)
        // Counted down only after the set, so the waiter reads the new status; a null or
        // non-status value throws first and the latch stays closed.
        doneLatch.countDown()
    }
}
