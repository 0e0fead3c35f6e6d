/*
 * On a billing result whose response is OK, replaces BillingHelper.subscriptions with a copy of a
 * map from each listed product's c to a SubscriptionHolder, then calls
 * BillingHelper.notifyChanged(null); any other response leaves both untouched.
 */
package app.assets

import collections.CollectionUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import functions.Consumer
import io.belledex.travelboast.BillingHelper

class ProductDetailsListener : Consumer<Any> {

    override fun accept(obj: Any) {
        val billingResult = obj as BillingResult
        val productDetails = mutableListOf<com.android.billingclient.api.e_2>()
        val unfetchProductList = mutableListOf<com.android.billingclient.api.e_2>()
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            val subscriptions = mutableMapOf<String, BillingHelper.SubscriptionHolder>()
            productDetails.forEach {
                val details = it
                // Products that share the same c keep only the last holder.
                subscriptions[details.c] = BillingHelper.SubscriptionHolder(details)
            }
            BillingHelper.subscriptions = CollectionUtils.copyOf(subscriptions)
            BillingHelper.notifyChanged(null)
        }
    }
}
