package app.handlers

import android.widget.Button
import io.belledex.travelboast.BillingHelper
import io.belledex.travelboast.EditorMapAdapter

/**
 * One-shot Runnable with two variants:
 *
 *  - type=0 — re-enables the panel's button and shows the purchase query result dialog.
 *  - default — notifies the status observer.
 */
class DelayedActionRunnable(
    private val p1: Any?,
    private val p2: Any?,
    private val p3: Any?,
    private val type: Int
) : Runnable {
    /**
     * The casts depend on type. type 0 needs a PanelHolder, an adapter and a PurchasesResult in
     * that order.
     */
    override fun run() {
        when (type) {
            0 -> {
                val holder = p1 as EditorMapAdapter.PanelHolder
                val adapter = p2 as EditorMapAdapter
                val result = p3 as BillingHelper.PurchasesResult
                (holder.binding.actionButton as Button).isEnabled = true
                // Throws if the adapter's activity is null.
                BillingHelper.showQueryResultDialog(adapter.activity!!, result)
            }
            else -> {
                (p1 as ji.d_2).a()
            }
        }
    }
}
