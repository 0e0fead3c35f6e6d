/*
 * Forwards a purchases result to the main thread by posting a DelayedActionRunnable that carries
 * the panel holder, adapter and result, so this callback can be invoked from any thread.
 */
package app.handlers

import android.os.Handler
import android.os.Looper
import io.belledex.travelboast.BillingHelper
import io.belledex.travelboast.EditorMapAdapter

class DownloadResultPoster(
    val resultCallback: EditorMapAdapter.PanelHolder,
    val adapter: EditorMapAdapter
) : (BillingHelper.PurchasesResult) -> Unit {
    override fun invoke(result: BillingHelper.PurchasesResult) {
        Handler(Looper.getMainLooper()).post(
            DelayedActionRunnable(
                resultCallback,
                adapter,
                result,
                0
            )
        )
    }
}
