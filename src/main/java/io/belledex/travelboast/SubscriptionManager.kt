package io.belledex.travelboast

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.handlers.AdsInitCallback
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryPurchasesParams
import io.belledex.travelboast.elveria.api.RetrofitBuilder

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

    /** Whether there are purchases, told after each purchase query. */
    private val purchasesState = MutableLiveData<Boolean>()

    /** The told state, first brought in step with [purchases] (on the main thread). */
    fun purchasesLiveData(): LiveData<Boolean> = purchasesState.apply {
        if (value != hasCachedPurchases()) value = hasCachedPurchases()
    }

    /** A subscription the store offers. */
    class SubscriptionPlan(val sku: ProductDetails)

    /** The plans the billing client offered, by product id. */
    var subscriptionPlans: Map<String, SubscriptionPlan> = emptyMap()

    sealed class QueryResult

    object SuccessPurchasesResult : QueryResult()

    class ErrorPurchasesResult(val message: String, val ready: Boolean) : QueryResult()

    object EmptyPurchasesResult : QueryResult()

    private var lastQueryTimeMillis = 0L

    /** queryPurchases at most once every 5 seconds; nothing happens while billing is not ready. */
    fun queryPurchasesThrottled(callback: ((QueryResult) -> Unit)?) {
        if (!connected) return
        val now = System.currentTimeMillis()
        if (now - lastQueryTimeMillis > 5_000L) {
            lastQueryTimeMillis = now
            queryPurchases { callback?.invoke(it) }
        }
    }

    /** Asks the billing client for the subscriptions bought; they replace [purchases]. */
    fun queryPurchases(callback: (QueryResult) -> Unit) {
        if (!connected) {
            callback(ErrorPurchasesResult("Billing client is not ready", false))
            return
        }
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        billingClient.queryPurchasesAsync(params) { result, bought ->
            // An answer replaces the cache as a whole, so lapsed products drop out; only the app's
            // subscriptions count.
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                purchases.clear()
                bought.forEach { purchase -> purchase.products.filterTo(purchases) { it == "subscription" || it == "subscription.2" } }
                // "subscription" takes precedence over "subscription.2": its product id and token go
                // to the API clients, which send them with each request (as PurchaseHandler does);
                // an answer without one clears them, so a lapsed subscriber is sent as none.
                val subscription = bought.firstOrNull { "subscription" in it.products } ?: bought.firstOrNull { "subscription.2" in it.products }
                val id = subscription?.products?.first { it == "subscription" || it == "subscription.2" }
                RetrofitBuilder.subscriptionId = id
                RetrofitBuilder.subscriptionToken = subscription?.purchaseToken
                io.belledex.travelboast.callenor.api.RetrofitBuilder.subscriptionId = id
                io.belledex.travelboast.callenor.api.RetrofitBuilder.subscriptionToken = subscription?.purchaseToken
                io.belledex.travelboast.user.api.RetrofitBuilder.subscriptionId = id
                io.belledex.travelboast.user.api.RetrofitBuilder.subscriptionToken = subscription?.purchaseToken
            }
            purchasesState.postValue(hasCachedPurchases())
            // Billing is ready: the ads may start (PurchaseHandler's notifyReady).
            AdsInitCallback().invoke(result.responseCode == BillingClient.BillingResponseCode.OK)
            callback(
                when {
                    result.responseCode != BillingClient.BillingResponseCode.OK -> ErrorPurchasesResult(result.toString(), true)
                    bought.isEmpty() -> EmptyPurchasesResult
                    else -> SuccessPurchasesResult
                }
            )
        }
    }

    /** Without a purchase yet, starts the store's purchase flow for the plan's first offer. */
    fun requestSubscription(activity: Activity, plan: SubscriptionPlan) {
        queryPurchases {
            val offer = plan.sku.subscriptionOfferDetails?.firstOrNull()
            if (!hasCachedPurchases() && offer != null) {
                val product = BillingFlowParams.ProductDetailsParams(plan.sku, offer.offerToken)
                billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(product)).build())
            }
        }
    }

    /** An error or an empty answer is shown in an alert; a success shows nothing. */
    fun showQueryResultDialog(context: Context, result: QueryResult) {
        val (msg, dialogTitle) = when (result) {
            is ErrorPurchasesResult -> {
                val base = context.getString(R.string.query_purchases_error_message)
                val readyInfo = String.format("Ready: %s", if (result.ready) "true" else "false")
                base + "\n" + readyInfo + "\n" + result.message to R.string.query_purchases_error_alert_title
            }
            is EmptyPurchasesResult -> context.getString(R.string.query_purchases_empty_message) to R.string.query_purchases_empty_alert_title
            is SuccessPurchasesResult -> return
        }
        AlertDialog.Builder(context, R.style.MyDialog)
            .setTitle(dialogTitle)
            .setMessage(msg)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
