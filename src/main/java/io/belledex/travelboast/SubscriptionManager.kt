package io.belledex.travelboast

import com.android.billingclient.api.BillingClient

/**
 * The app's billing client and whether it is connected to the billing service.
 */
object SubscriptionManager {
    lateinit var billingClient: BillingClient
    var connected = false
}
