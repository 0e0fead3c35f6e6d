/*
 * Implements several small callback interfaces whose methods each delegate to one library helper,
 * and hosts handlePurchasesUpdated, which turns a purchases update into BillingHelper's cache.
 * That method filters purchases and keeps those whose product ids are known in
 * BillingHelper.subscriptions. It then publishes the cache, syncs the subscription LiveData and
 * copies the first subscription's id and token into both RetrofitBuilder objects. Finally it
 * signals readiness and acknowledges purchases that are still pending.
 */
package app.handlers

import androidx.lifecycle.LiveData
import com.badlogic.gdx.graphics.g3d.particles.influencers.DynamicsInfluencer
import com.badlogic.gdx.graphics.g3d.particles.influencers.DynamicsModifier
import com.google.firebase.datatransport.TransportRegistrar
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor
import io.belledex.travelboast.BillingHelper
import io.belledex.travelboast.callenor.api.RetrofitBuilder

class PurchaseHandler : a8.f_2, ObjectConstructor<Any?>, a3.p_2.b_2<Any?>, a3.p_2.a_2<Any?>, se.e_2<Any?> {
    override fun b(
        requestId: Any?,
        listener: x2.p_2
    ) {
        (requestId as x2.e0_2.c_2).X(x2.e0_2.b_2(listener))
    }

    override fun c(w: se.w_2): Any? = TransportRegistrar.a(w)

    override fun construct(): Any? = ConstructorConstructor.h()

    override fun get(i: Int): Any {
        DynamicsInfluencer.a
        // Returns a new array of i null slots, so i must be zero or more.
        return arrayOfNulls<DynamicsModifier>(i)
    }

    override fun invoke(pipelineCreator: Any?) {
        (pipelineCreator as g3.b_2).javaClass
    }

    companion object {

        @JvmStatic
        fun buildString(i2: Int, glFunction: String, str: String): StringBuilder =
            StringBuilder(glFunction).append(i2).append(str)

        /**
         * Rebuilds the cache of owned products from a purchases update and
         * acknowledges purchases that are not acknowledged yet.
         */
        @JvmStatic
        fun handlePurchasesUpdated(billingResult: com.android.billingclient.api.d_2, purchases: List<a7.f_2>?) {
            // A non-zero result code or a null list signals not-ready and leaves the previous
            // cache untouched.
            if (billingResult.a != 0 || purchases == null) {
                BillingHelper.notifyReady(false)
                return
            }

            // LinkedHashMap keeps purchases in input order, and a product id seen twice keeps the
            // later purchase because put overwrites.
            val result = LinkedHashMap<String, BillingHelper.ThrottledSubscription>()

            for (subscription in purchases) {
                val json = subscription.c
                val state = json.p(1, "purchaseState")
                val jsonObject = json.a

                // Purchases whose purchaseState reads 4 are left out of the cache entirely.
                if (state == 4) {
                    continue
                }

                val ids = ArrayList<String>()

                // The productIds array takes precedence over a single productId, and a purchase
                // with neither field adds no ids and so no cache entries.
                when {
                    jsonObject.containsKey("productIds") -> {
                        val productIdsArray = json.q("productIds")
                        if (productIdsArray != null) {
                            for (i in 0 until productIdsArray.a.size) {
                                ids.add(productIdsArray.n(i))
                            }
                        }
                    }
                    jsonObject.containsKey("productId") -> {
                        val u = json.u("productId", "")
                        ids.add(u)
                    }
                }

                for (productId in ids) {
                    val storedPurchase = BillingHelper.subscriptions[productId]
                    // Ids not already present in BillingHelper.subscriptions are dropped, since
                    // their product details come from that map.
                    if (storedPurchase != null) {
                        result.put(productId, BillingHelper.ThrottledSubscription(storedPurchase.productDetails, subscription))
                    }
                }
            }
            BillingHelper.purchaseCache = result.toMap()

            // Current value of the subscription state, with the not-set marker read as null
            val currentValue = BillingHelper.getViewModel().e
            // The LiveData is updated only when it already holds a value that differs from
            // hasCachedPurchases(); an unset value stays unset.
            val subscriptionState = (if (currentValue === LiveData.k) null else currentValue) as Boolean?
            if (subscriptionState != null && subscriptionState != BillingHelper.hasCachedPurchases()) {
                BillingHelper.getViewModel().j(BillingHelper.hasCachedPurchases())
            }

            // The "subscription" product takes precedence over "subscription.2"; if neither is
            // cached, both RetrofitBuilder objects keep their old id and token.
            val firstSubscription = BillingHelper.purchaseCache.get("subscription") ?: BillingHelper.purchaseCache.get("subscription.2")
            if (firstSubscription != null) {
                val purchase = firstSubscription.purchase
                val productDetail = firstSubscription.productDetails
                RetrofitBuilder.subscriptionId = productDetail.c
                RetrofitBuilder.subscriptionToken = purchase.a()
                io.belledex.travelboast.elveria.api.RetrofitBuilder.subscriptionId = productDetail.c
                io.belledex.travelboast.elveria.api.RetrofitBuilder.subscriptionToken = purchase.a()
            }
            // Readiness is signalled before any acknowledgement request is sent.
            BillingHelper.notifyReady(true)
            for (whileElem in BillingHelper.purchaseCache.values) {
                val purchaseDetail = whileElem.purchase
                // A missing acknowledged field counts as acknowledged because the default passed
                // is true. A purchase without a token throws and stops the remaining
                // acknowledgements.
                if (!purchaseDetail.c.n("acknowledged", true)) {
                    val purchaseToken = purchaseDetail.a()
                        ?: throw IllegalArgumentException("Purchase token must be set")

                    val acknowledgePurchaseParams = a7.a_2()
                    acknowledgePurchaseParams.a = purchaseToken
                    BillingHelper.billingClient.a(acknowledgePurchaseParams, BillingHelper.acknowledgeListener)
                }
            }
        }
    }
}
