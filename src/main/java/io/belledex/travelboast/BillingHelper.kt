/*
 * Tracks the Play Billing connection, subscription data and readiness in one process-wide object.
 * queryPurchases and refreshPurchases both fetch active subscription purchases and share
 * lastQueryTime, so a refresh also restarts the five-second window that throttles queryPurchases.
 * refreshPurchases reduces its outcome to one of three PurchasesResultBase cases, which
 * showPurchasesResult turns into an alert or nothing. billingClient is lateinit and must be
 * assigned before any query runs while connected is true.
 */
package io.belledex.travelboast

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import app.handlers.AdsInitCallback
import app.handlers.CallbackHub
import app.handlers.MiscHelpers
import app.handlers.PurchaseHandler
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.QueryPurchasesParams
import java.util.concurrent.atomic.AtomicBoolean

object BillingHelper {
    var readyListener: AdsInitCallback? = null
    lateinit var billingClient: BillingClient
    val callbackHub: CallbackHub = CallbackHub()
    val miscHelpers: MiscHelpers = MiscHelpers()
    val purchaseHandler: PurchaseHandler = PurchaseHandler()

    open class SubscriptionHolder(val details: com.android.billingclient.api.e_2)
    class ThrottledSubscription(details: com.android.billingclient.api.e_2, val offer: a7.f_2) : SubscriptionHolder(details)

    sealed class QueryResult
    data object QueryPurchasesRequestThrottled : QueryResult()
    class FlaggedQueryResult(val hasSubscription: Boolean) : QueryResult()

    sealed class PurchasesResultBase
    object EmptyPurchasesResult : PurchasesResultBase()
    object IgnoredPurchasesResult : PurchasesResultBase()
    class PurchasesResult(val message: String, val isReady: Boolean) : PurchasesResultBase()

    var subscriptions: Map<String, SubscriptionHolder> = emptyMap()
    /**
     * hasSubscription reads only this map, not subscriptions or the billing client.
     */
    var purchaseCache: Map<String, ThrottledSubscription> = emptyMap()
    private val resultDelivered = AtomicBoolean(false)
    var billingResult: BillingResult? = null
    var connected = false
    private var lastQueryTime = 0L

    val subscriptionLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }

    fun hasSubscription(): Boolean {
        return purchaseCache.isNotEmpty()
    }

    /**
     * The flow starts inside the queryPurchases callback, so nothing launches while disconnected,
     * and a throttled call still launches with QueryPurchasesRequestThrottled.
     */
    fun subscribe(activity: Activity, subscription: SubscriptionHolder) {
        queryPurchases { result ->
            launchSubscriptionFlow(activity, subscription, result)
        }
    }

    /**
     * While disconnected, onResult is not called at all.
     */
    fun queryPurchases(onResult: ((QueryResult) -> Unit)?) {
        if (connected) {
            val currentTimeMillis = System.currentTimeMillis()
            // Queries closer than five seconds apart are answered as throttled
            if (currentTimeMillis - lastQueryTime > 5000L) {
                // Recorded before the async call so a second call made while this query is pending
                // is throttled; e.g. last query at 10000 ms, a call at 15000 ms (difference
                // exactly 5000) is still throttled, one at 15001 ms runs.
                lastQueryTime = currentTimeMillis
                val params = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
                // The BillingResult is not checked; any non-empty purchase list counts as having a
                // subscription.
                billingClient.queryPurchasesAsync(params) { _, purchases ->
                    onResult?.invoke(FlaggedQueryResult(purchases.isNotEmpty()))
                }
                return
            }
            onResult?.invoke(QueryPurchasesRequestThrottled)
        }
    }

    /**
     * While disconnected, reports the stored billingResult text or a fixed message with isReady
     * false; runCatching swallows anything thrown by onResult on those paths.
     */
    fun refreshPurchases(onResult: (PurchasesResultBase) -> Unit) {
        if (!connected) {
            val result = billingResult
            if (result != null) {
                runCatching {
                    onResult(PurchasesResult(result.toString(), false))
                }
                return
            }
            runCatching {
                onResult(PurchasesResult("Billing client is not ready", false))
            }
            return
        }
        // Set without checking the window, so a refresh is never throttled but delays the next
        // queryPurchases.
        lastQueryTime = System.currentTimeMillis()
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
            .build()
        billingClient.queryPurchasesAsync(params) { queryResult, purchases ->
            when {
                // A failed query while connected is reported with isReady true.
                queryResult.responseCode != BillingClient.BillingResponseCode.OK ->
                    onResult(PurchasesResult(queryResult.toString(), true))
                purchases.isEmpty() -> onResult(EmptyPurchasesResult)
                else -> onResult(IgnoredPurchasesResult)
            }
        }
    }

    fun notifyReady(ready: Boolean) {
        // The listener is told only once
        if (!resultDelivered.getAndSet(true)) {
            readyListener?.invoke(ready)
        }
    }

    fun showPurchasesResult(context: Context, result: PurchasesResultBase) {
        val message: String
        val titleRes: Int
        when (result) {
            is PurchasesResult -> {
                // Gives, for example, the error string, then "Ready: false", then the result text,
                // on three lines.
                message = context.getString(R.string.query_purchases_error_message) + "\n" +
                    String.format("Ready: %s", if (result.isReady) "true" else "false") + "\n" + result.message
                titleRes = R.string.query_purchases_error_alert_title
            }
            is EmptyPurchasesResult -> {
                message = context.getString(R.string.query_purchases_empty_message)
                titleRes = R.string.query_purchases_empty_alert_title
            }
            is IgnoredPurchasesResult -> return
        }
        // Not cancelable, so only the OK button dismisses it.
        AlertDialog.Builder(context, R.style.MyDialog)
            .setTitle(titleRes)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
