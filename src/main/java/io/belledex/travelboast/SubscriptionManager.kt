package io.belledex.travelboast

import com.android.billingclient.api.BillingClient

/**
 * The app's billing client and whether it is connected to the billing service.
 */
object SubscriptionManager {
    lateinit var billingClient: BillingClient
    var connected = false

    /** Product ids of the purchases that the billing client reported. */
    val purchases = mutableSetOf<String>()

    /** Premium models and effects are open only with a purchase. */
    fun hasCachedPurchases(): Boolean = purchases.isNotEmpty()
}
