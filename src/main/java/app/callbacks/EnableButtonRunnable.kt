/*
 * Runs when a purchase query finishes: it re-enables the item's action button, then shows the
 * result in a dialog on the adapter's host activity.
 */
package app.callbacks

import android.widget.Button
import io.belledex.travelboast.ModelListAdapter
import io.belledex.travelboast.PurchaseQueryManager

class EnableButtonRunnable(
    val fragmentBinding: ModelListAdapter.ViewHolder,
    val fragment: ModelListAdapter,
    val holder: PurchaseQueryManager.QueryResult
) : Runnable {

    override fun run() {
        (fragmentBinding.binding.actionButton as Button).isEnabled = true
        // hostActivity must be non-null here, or !! throws.
        PurchaseQueryManager.showQueryResultDialog(fragment.hostActivity!!, holder)
    }
}
