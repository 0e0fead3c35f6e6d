package app.hinge

import com.android.billingclient.api.ProductDetails

/** The price of a subscription as the store writes it. */
object PriceFormatter {
    /** The first pricing phase of the first offer; empty when the store gave none. */
    fun format(details: ProductDetails): String =
        details.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()?.formattedPrice ?: ""
}
