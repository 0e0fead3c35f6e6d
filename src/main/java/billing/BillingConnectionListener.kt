package billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import io.belledex.travelboast.SubscriptionManager

/**
 * Keeps SubscriptionManager.connected in step with the billing service connection.
 */
class BillingConnectionListener : BillingClientStateListener {

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        SubscriptionManager.connected = billingResult.responseCode == BillingClient.BillingResponseCode.OK
    }

    override fun onBillingServiceDisconnected() {
        SubscriptionManager.connected = false
    }
}
