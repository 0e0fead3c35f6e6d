/*
 * Delivers one status to a waiting thread: the value is stored before the latch opens, so a thread
 * returning from await reads it.
 */
package app.handlers

import io.belledex.travelboast.AssetsManager
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

class StatusCallback(
    @JvmField val statusRef: AtomicReference<AssetsManager.Status>,
    @JvmField val latch: CountDownLatch
) : (AssetsManager.Status) -> Unit {
    override operator fun invoke(status: AssetsManager.Status) {
        statusRef.set(status)
        latch.countDown()
    }
}
