/*
 * Keeps billing state in one singleton and runs subscription purchase queries through
 * billingClient. Queries go out only when billingReady is true. queryPurchasesThrottled allows one
 * query per 5 seconds and tells its callback when a request is throttled. queryPurchases always
 * runs and reports a not-ready client as an error QueryResult, which showQueryResultDialog can
 * turn into an alert. Both methods record lastQueryTimeMillis, so a direct query also holds back
 * throttled ones. notifyComplete forwards a result to resultCallback at most once.
 */
package io.belledex.travelboast

import account.ViewStateAction
import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import billing.PurchaseCallback
import billing.PurchasesQueryTask
import billing.PurchasesQueryTimeout
import app.callbacks.BillingPurchaseLauncher
import app.callbacks.HasItemsLiveDataFactory
import app.callbacks.ModeDismissClickListener
import com.google.android.gms.internal.play_billing.zzca
import com.google.android.gms.internal.play_billing.zzjs
import purchases.ThrottledPurchasesListener
import java.util.concurrent.atomic.AtomicBoolean

object PurchaseQueryManager {

    /**
     * Must be assigned before billingReady becomes true, because queries read it only on that
     * path.
     */
    lateinit var billingClient: com.android.billingclient.api.b_2

    var billingReady = false

    /**
     * Its text is what queryPurchases reports when billing is not ready.
     */
    var billingResult: com.android.billingclient.api.d_2? = null

    sealed class QueryRequestBase

    class ReadyStateResult(val ready: Boolean) : QueryRequestBase()

    /**
     * Passed to the throttled query's callback when a request falls inside the 5-second window.
     */
    data object QueryPurchasesRequestThrottled : QueryRequestBase()

    var subscriptions: Map<String, BillingResultHolder> = emptyMap()

    var purchaseCache: Map<String, PendingQuery> = emptyMap()

    val hasCachedPurchases: Boolean
        get() = purchaseCache.isNotEmpty()

    open class BillingResultHolder(val billingResult: com.android.billingclient.api.e_2)

    /**
     * Pairs a billing result with the callback that should receive it.
     */
    class PendingQuery(
        billingResult: com.android.billingclient.api.e_2,
        val callback: PurchaseCallback,
    ) : BillingResultHolder(billingResult)

    private val bufferPool = androidx.datastore.preferences.protobuf.e_2(5)

    private val purchaseBuffer = com.badlogic.gdx.graphics.g3d.particles.j_2()

    private val activeTasks = com.badlogic.gdx.graphics.g3d.particles.k_2()

    /**
     * Starts at 0, so the first throttled query passes the window check.
     */
    var lastQueryTimeMillis = 0L

    /**
     * Set by the first notifyComplete call. Nothing in this object resets it.
     */
    private val queryInFlight = AtomicBoolean(false)

    /**
     * Created on the first read of owner.
     */
    private val lazyOwner = lazy(HasItemsLiveDataFactory())
    val owner get() = lazyOwner.value

    var resultCallback: ViewStateAction? = null

    sealed class QueryResult()

    object SuccessPurchasesResult : QueryResult()

    class ErrorPurchasesResult(val message: String, val ready: Boolean) : QueryResult()

    object EmptyPurchasesResult : QueryResult()

    // Reports the result to the callback only once
    fun notifyComplete(result: Boolean) {
        /**
         * getAndSet returns the previous value. The first call sees false and proceeds, and every
         * later call sees true and returns.
         */
        if (queryInFlight.getAndSet(true) != false) {
            return
        }

        resultCallback?.invoke(result)
    }

    fun showQueryResultDialog(context: Context, result: QueryResult) {
        // A success returns from the function without showing a dialog. The other results pick a
        // message and a title.
        val (msg, dialogTitle) = when (result) {
            is ErrorPurchasesResult -> {
                val base = context.getString(R.string.query_purchases_error_message)
                // Example: ready false with message "timeout" gives the base text, then "Ready:
                // false", then "timeout", each on its own line.
                val readyInfo = String.format("Ready: %s", if (result.ready) "true" else "false")
                val fullMessage = base + "\n" + readyInfo + "\n" + result.message
                fullMessage to R.string.query_purchases_error_alert_title
            }
            is EmptyPurchasesResult -> context.getString(R.string.query_purchases_empty_message) to R.string.query_purchases_empty_alert_title
            is SuccessPurchasesResult -> return
        }
        // Not cancelable, so only the OK button closes it.
        AlertDialog.Builder(context, R.style.MyDialog)
            .setTitle(dialogTitle)
            .setMessage(msg)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, ModeDismissClickListener(0))
            .show()
    }

    fun requestSubscription(activity: FragmentActivity, subscription: BillingResultHolder) {
        // Goes through the throttled path, so a second request within 5 seconds is answered with
        // QueryPurchasesRequestThrottled instead of a query.
        queryPurchasesThrottled(BillingPurchaseLauncher(subscription, activity))
    }

    // Queries subscriptions at most once every 5 seconds; nothing happens while billing is not ready
    fun queryPurchasesThrottled(callback: BillingPurchaseLauncher?) {
        // Returns without invoking the callback, so callers get no answer while billing is not
        // ready.
        if (!billingReady) {
            return
        }

        val now = System.currentTimeMillis()
        // The comparison is strictly greater. With the last query at 10,000 ms, a call at 15,000
        // ms is throttled and one at 15,001 ms runs.
        if (now - lastQueryTimeMillis > 5_000L) {
            lastQueryTimeMillis = now
            val client = billingClient
            val listener = ThrottledPurchasesListener(callback)
            // The query task is passed together with 30,000 ms and a timeout handler built on the
            // same client and listener. When the call yields null, onPurchasesResponse is invoked
            // right here with the client's result, so the listener still gets an answer on this
            // path.
            if (com.android.billingclient.api.b_2.f(
                    PurchasesQueryTask(client, listener, "subs"),
                    30_000L,
                    PurchasesQueryTimeout(client, listener),
                    client.g(),
                    client.e()
                ) == null
            ) {
                val result = client.j()
                client.s(9, result, zzjs.MISSING_RESULT_FROM_EXECUTE_ASYNC)
                listener.onPurchasesResponse(result, zzca.zzk())
            }
        } else callback?.invoke(QueryPurchasesRequestThrottled)
    }

    fun queryPurchases(callback: (QueryResult) -> Unit) {
        if (!billingReady) {
            // Exceptions thrown by the callback are swallowed on this path only. The message falls
            // back to fixed text when billingResult is null.
            try {
                callback(
                    ErrorPurchasesResult(
                        billingResult?.toString() ?: "Billing client is not ready",
                        false
                    )
                )
            } catch (e: Throwable) {
            }
            return
        }
        // There is no throttle check here, but the timestamp is still recorded, so
        // queryPurchasesThrottled refuses for the next 5 seconds.
        lastQueryTimeMillis = System.currentTimeMillis()
        val client = billingClient
        val listener = com.google.gson.internal.e_2(callback)
        if (com.android.billingclient.api.b_2.f(
                PurchasesQueryTask(client, listener, "subs"),
                30_000L,
                PurchasesQueryTimeout(client, listener),
                client.g(),
                client.e()
            ) == null
        ) {
            // Same fallback as in queryPurchasesThrottled: a null from the call means the listener
            // is answered here.
            val result = client.j()
            client.s(9, result, zzjs.MISSING_RESULT_FROM_EXECUTE_ASYNC)
            listener.onPurchasesResponse(result, zzca.zzk())
        }
    }
}
