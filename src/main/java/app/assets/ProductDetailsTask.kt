/*
 * Passes code 7, the fixed result h_2.k and the EXECUTE_ASYNC_TIMEOUT event to billingClient.s. If
 * that result's response code is OK, it then rebuilds BillingHelper.subscriptions from a details
 * list keyed by each entry's c and notifies listeners with null.
 */
package app.assets

import billingparams.ProductDetailsParams
import collections.CollectionUtils
import com.android.billingclient.api.BillingClient
import com.google.android.gms.internal.play_billing.zzca
import com.google.android.gms.internal.play_billing.zzjs
import io.belledex.travelboast.BillingHelper

class ProductDetailsTask(
    @JvmField val billingClient: com.android.billingclient.api.b_2,
    params: ProductDetailsParams,
) : Runnable {

    override fun run() {
        val eventType = zzjs.EXECUTE_ASYNC_TIMEOUT
        val stable = com.android.billingclient.api.h_2.k
        billingClient.s(7, stable, eventType)

        val detailsList: List<com.android.billingclient.api.e_2> = zzca.zzk()
        zzca.zzk<com.android.billingclient.api.e_2>()

        // The check reads the same h_2.k object that was passed to s, so the update depends only
        // on that object's response code.
        if (stable.responseCode == BillingClient.BillingResponseCode.OK) {
            val subscriptions = mutableMapOf<String, BillingHelper.SubscriptionHolder>()
            detailsList.forEach {
                val details = it
                // Entries that share the same c keep only the last holder.
                subscriptions[details.c] = BillingHelper.SubscriptionHolder(details)
            }
            BillingHelper.subscriptions = CollectionUtils.copyOf(subscriptions)
            BillingHelper.notifyChanged(null)
        }
    }
}
