/*
 * Runs the block with the listener as its receiver and reports any failure to that listener's
 * onError, while still letting cancellation propagate.
 */
package app.assets

import java.util.concurrent.CancellationException

class LoadJobCoroutine(private val block: suspend AssetBundleManager.SyncListener.() -> Unit, private val loadScope: AssetBundleManager.SyncListener) {
    suspend operator fun invoke() {
        try {
            loadScope.block()
        } catch (exception: CancellationException) {
            throw exception
        } catch (throwable: Throwable) {
            loadScope.onError(throwable)
        }
    }
}
