/*
 * Runs one of two callbacks chosen by kind, casting first, second and third to what that callback
 * needs.
 */
package app.tasks2

import android.content.Context
import app.subscription.NoSubscriptionFragment
import io.belledex.travelboast.BillingHelper
import model.Item
import util.ActionValidator

class TaskRunnable(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val link = first as LinkHolder.Link
                val callback = second as ResultCallback
                val item = third as Item
                val handle = link.handle
                // The link's handle is validated before the callback receives it, wrapped together
                // with the item.
                ActionValidator.validate(handle)
                callback.accept(ResultWrapper(item, handle))
            }
            else -> {
                val fragment = first as NoSubscriptionFragment
                val appContext = second as Context
                val queryResult = third as BillingHelper.PurchasesResult
                // Re-enables the action button, then shows the dialog for the billing query
                // result. The fragment's binding must be non-null at this point.
                fragment.binding!!.actionButton.isEnabled = true
                BillingHelper.showQueryResultDialog(appContext, queryResult)
            }
        }
    }
}
