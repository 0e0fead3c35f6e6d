/*
 * Starts a subscription purchase after a purchase query finishes, but only when no purchases are
 * cached. The query result lets the flow continue when it is not a ReadyStateResult, or when it is
 * one whose ready flag is set. The product details in flowState supply the first subscription
 * offer and its token. These are assembled into ProductDetailsParams and BillingFlowParams by
 * setting fields directly, repeating the checks the library builders make, and the shared
 * PurchaseQueryManager.billingClient then launches the flow on activity. A missing offer list, an
 * empty list or a null token ends the call without launching anything.
 */
package app.callbacks

import android.text.TextUtils

import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.BillingFlowParams
import com.google.android.gms.internal.play_billing.ImmutableList
import com.google.android.gms.internal.play_billing.Preconditions

import io.belledex.travelboast.PurchaseQueryManager
import io.belledex.travelboast.PurchaseQueryManager.BillingResultHolder
import io.belledex.travelboast.PurchaseQueryManager.QueryRequestBase
import io.belledex.travelboast.PurchaseQueryManager.ReadyStateResult

/**
 * Listener that launches the billing purchase flow when subscription purchases
 * are not already present.
 */
class BillingPurchaseLauncher(
    val flowState: BillingResultHolder,
    val activity: FragmentActivity,
) : (QueryRequestBase) -> Unit {

    override fun invoke(queryPurchasesResult: QueryRequestBase) {
        val billingResultHolder = flowState
        // Cached purchases stop the launch outright. For example, an uncached state with a
        // ReadyStateResult whose ready is false also returns without action.
        if (!PurchaseQueryManager.hasCachedPurchases() && (queryPurchasesResult !is ReadyStateResult || queryPurchasesResult.ready)) {
            val productDetailsList = billingResultHolder.billingResult.subscriptionOfferDetails
            // firstOrNull yields null for an empty offer list, so that case falls through like a
            // missing list.
            val productDetails = if (productDetailsList != null) productDetailsList.firstOrNull() else null
            if (productDetails != null) {
                val offerToken = productDetails.offerToken
                if (offerToken != null) {
                    // Builds the purchase parameters field by field, with the same checks as the billing builders
                    val builder = BillingFlowParams.ProductDetailsParams.Builder()
                    val billingResult = billingResultHolder.billingResult
                    builder.productDetails = billingResult
                    // When the product also has a one-time offer with a token, that token is put
                    // on the builder first.
                    if (billingResult.oneTimePurchaseOfferDetails != null) {
                        val oneTimeOfferDetails = billingResult.oneTimePurchaseOfferDetails!!
                        val oneTimeOfferToken = oneTimeOfferDetails.offerToken
                        if (oneTimeOfferToken != null) {
                            builder.offerToken = oneTimeOfferToken
                        }
                    }
                    // An empty subscription offer token throws IllegalArgumentException rather
                    // than returning quietly.
                    if (TextUtils.isEmpty(offerToken)) {
                        throw IllegalArgumentException("offerToken can not be empty")
                    }
                    builder.offerToken = offerToken
                    Preconditions.checkNotNull(builder.productDetails, "ProductDetails is required for constructing ProductDetailsParams.")
                    // The parameter list holds exactly the one ProductDetailsParams built from
                    // this builder.
                    val list = listOf(BillingFlowParams.ProductDetailsParams(builder))
                    val productDetailsParamsList = ArrayList(list)
                    if (productDetailsParamsList.isEmpty()) {
                        throw IllegalArgumentException("Details of the products must be provided.")
                    }
                    val it = productDetailsParamsList.iterator()
                    while (it.hasNext()) {
                        if (it.next() == null) {
                            throw IllegalArgumentException("ProductDetailsParams cannot be null.")
                        }
                    }
                    val flowParams = BillingFlowParams()
                    // The flag is true only when the product JSON has a non-empty "packageName"; a
                    // missing key falls back to the empty default and gives false.
                    val hasPackageName = !productDetailsParamsList.get(0).productDetails.json.optString("packageName", "").isEmpty()
                    flowParams.hasPackageName = hasPackageName
                    if ((!TextUtils.isEmpty(null) || !TextUtils.isEmpty(null)) && !TextUtils.isEmpty(null)) {
                        throw IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.")
                    }
                    // Update parameters are left at their defaults and the SKU list is empty, so
                    // only the product details list drives the flow.
                    flowParams.subscriptionUpdateParams = BillingFlowParams.SubscriptionUpdateParams()
                    flowParams.skuDetailsList = ArrayList()
                    flowParams.productDetailsParamsList = ImmutableList.copyOf(productDetailsParamsList)
                    // The response code from launchBillingFlow is read, but nothing here acts on
                    // it.
                    val responseCode = PurchaseQueryManager.billingClient.launchBillingFlow(activity, flowParams).responseCode
                    return
                }
            }
        }
    }
}
