/*
 * On click, disables the fragment's edit button, then queries purchases with a type 0
 * ResultCallback for that fragment.
 */
package app.subscription

import android.view.View
import io.belledex.travelboast.SubscriptionManager

class PurchaseClickListener constructor(private val fragment: NoSubscriptionFragment) :
    View.OnClickListener {
    override fun onClick(view: View) {
        val b = fragment.binding!!
        b.editButton.isEnabled = false
        SubscriptionManager.queryPurchases(ResultCallback(fragment, 0))
    }
}
