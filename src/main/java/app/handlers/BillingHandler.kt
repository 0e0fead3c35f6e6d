/*
 * One object serves three interfaces, and source is cast to a different type for each: a callback
 * function for purchase updates, a string for Gson object construction, or a player. A purchase
 * update goes first to the shared BillingHelper listener. It is then reported to the callback as
 * one of three outcomes.
 */
package app.handlers

import app.assets.PurchaseListener
import com.android.billingclient.api.BillingResult
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor
import io.belledex.travelboast.BillingHelper

/**
 * Shared callback object: passes a purchase update on to the wrapped callback,
 * builds an object through Gson, or notifies a player listener.
 */
class BillingHandler(val source: Any) : PurchaseListener, ObjectConstructor<Any?>, a3.p_2.a_2<Any?> {
    override fun onPurchasesUpdated(result: BillingResult, purchases: List<Any?>) {
        @Suppress("UNCHECKED_CAST")
        val callback = source as Function1<Any?, Any?>
            BillingHelper.purchasesListener.onPurchasesUpdated(result, purchases)
            // A response code of 0 is BillingClient's OK. An OK update with no purchases is
            // reported differently from one that has purchases.
            if (result.responseCode == 0) {
                if (purchases.isEmpty()) {
                    // runCatching discards any exception the callback throws, so it cannot escape
                    // the billing update.
                    runCatching { callback(BillingHelper.EmptyPurchasesResult) }
                } else {
                    runCatching { callback(BillingHelper.IgnoredPurchasesResult) }
                }
            } else {
                runCatching { callback(BillingHelper.ErrorPurchasesResult(result.toString(), true)) }
            }
    }

    override fun construct(): Any? {
        return ConstructorConstructor.q(source as String)
    }

    override fun invoke(input: Any?) {
        val player = source as androidx.media3.exoplayer.e_2
        (input as x2.e0_2.c_2).K(player.N)
    }
}
