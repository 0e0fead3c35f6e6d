/*
 * Runs one of several jobs chosen by `flag`, casting `target` to the type that job needs. Flag 2
 * works through the analytics referrer cache: an expired cache logs a `_cmpx` event with
 * placeholder source and medium, while a live cache turns the stored referrer URL into a `_cmp`
 * event. In both cases it then clears the stored referrer and timestamp. Flag 0 passes a holder's
 * value to the shared dispatcher. Flag 1 reports a result to the billing client and may rebuild
 * the subscription map. Any other flag may finish an overlay activity.
 */
package app.support

import android.net.Uri
import android.util.Pair
import collections.MapUtils
import com.google.android.gms.internal.play_billing.zzca
import com.google.android.gms.internal.play_billing.zzjs
import io.belledex.travelboast.PurchaseQueryManager
import measurement.AnalyticsFrontend
import measurement.MeasurementService
import overlay.OverlayHost
import registry.Registry

class DispatchTask : Runnable {

    /**
     * Any flag other than these three falls through to the `else` branch, which expects an
     * `OverlayHost` target.
     */
    companion object {
        const val PARAM_HOLDER = 0
        const val BILLING_CLIENT = 1
        const val PLAY_RECEIVER = 2
    }

    val flag: Int
    val target: Any

    /**
     * Always selects the billing branch, so `target` is this client. The `callback` argument is
     * not stored.
     */
    constructor(
        billingClient: com.android.billingclient.api.b_2,
        callback: android.support.v4.media.session.a_2
    ) {
        this.flag = BILLING_CLIENT
        this.target = billingClient
    }

    /**
     * `flag` must match the runtime type of `target`, or the cast in `run` throws
     * `ClassCastException`.
     */
    constructor(target: Any, flag: Int) {
        this.flag = flag
        this.target = target
    }

    override fun run() {
        when (flag) {
            PLAY_RECEIVER -> {
                val cache = (target as AnalyticsFrontend).referrerCache
                val service = cache.service
                val scheduler = service.scheduler
                val frontend = service.frontend
                val preferencesHelper = service.config

                // These checks run before the cache is read or changed.
                MeasurementService.checkComponent(scheduler)
                scheduler.checkOnWorkerThread()

                // A disabled cache returns early and leaves the stored referrer and timestamp as
                // they were.
                if (!cache.isEnabled()) return

                if (cache.isCacheExpired()) {
                    MeasurementService.checkConfig(preferencesHelper)
                    preferencesHelper.cachedReferrer.set(null)

                    val bundle = android.os.Bundle()
                    bundle.putString("source", "(not set)")
                    bundle.putString("medium", "(not set)")
                    bundle.putString("_cis", "intent")
                    bundle.putLong("_cc", 1L)
                    MeasurementService.checkFrontend(frontend)
                    frontend.logEvent("auto", "_cmpx", bundle)
                } else {
                    MeasurementService.checkConfig(preferencesHelper)
                    val referrerUrl = preferencesHelper.cachedReferrer.get()

                    // A null or empty referrer is only logged, but it is still cleared below.
                    if (android.text.TextUtils.isEmpty(referrerUrl)) {
                        val logger = service.logger
                        MeasurementService.checkComponent(logger)
                        logger.debug.log("Cache still valid but referrer not found")
                    } else {
                        MeasurementService.checkConfig(preferencesHelper)
                        // Timestamp rounded down to whole hours, one hour back.
                        val timeDiff = (preferencesHelper.referrerTimestamp.get() / 3600000L - 1L) * 3600000L
                        val uri = Uri.parse(referrerUrl)
                        val bundle = android.os.Bundle()
                        // The bundle is filled after the pair is built, so `pair.second` sees
                        // every parameter added in the loop.
                        val pair = Pair(uri.path, bundle)
                        val iterator = uri.queryParameterNames.iterator()
                        while (iterator.hasNext()) {
                            val key = iterator.next() as String
                            // Each name appears once in `queryParameterNames`, and
                            // `getQueryParameter` returns the first value for that name.
                            bundle.putString(key, uri.getQueryParameter(key))
                        }
                        // Example: a stored timestamp of 7,200,000 ms gives (2 − 1) × 3,600,000 =
                        // 3,600,000 for `_cc`.
                        pair.second.putLong("_cc", timeDiff)

                        val path = pair.first
                        // A URI with no path uses "app" as the event origin.
                        val source = if (path != null) path as String else "app"
                        MeasurementService.checkFrontend(frontend)
                        frontend.logEvent(source, "_cmp", pair.second)
                    }

                    MeasurementService.checkConfig(preferencesHelper)
                    preferencesHelper.cachedReferrer.set(null)
                }

                MeasurementService.checkConfig(preferencesHelper)
                // Reached on both the expired and the live path, so the timestamp is zeroed
                // whenever the cache was enabled.
                preferencesHelper.referrerTimestamp.set(0L)
            }

            PARAM_HOLDER -> {
                val holder = target as TaskHolder
                Registry.shared.dispatcher.dispatch(holder.value)
            }

            BILLING_CLIENT -> {
                val billingClient = target as com.android.billingclient.api.b_2
                val reason = zzjs.EXECUTE_ASYNC_TIMEOUT
                val billingResult = com.android.billingclient.api.h_2.k
                billingClient.s(7, billingResult, reason)

                val purchases = zzca.zzk()
                zzca.zzk()

                // The subscription map is rebuilt only when the result field `a` is 0.
                if (billingResult.a == 0) {
                    val map = java.util.LinkedHashMap<Any, Any>()
                    for (purchase in purchases as List<com.android.billingclient.api.e_2>) {
                        val entry = PurchaseQueryManager.BillingResultHolder(purchase)
                        // Purchases are keyed by `c`. A later purchase with the same key replaces
                        // the earlier one, and `LinkedHashMap` keeps insertion order.
                        map[purchase.c] = entry
                    }
                    // The whole map is replaced by a copy, and then a throttled purchase query
                    // runs.
                    PurchaseQueryManager.subscriptions = MapUtils.copyOf(map)
                    PurchaseQueryManager.queryPurchasesThrottled(null)
                }
            }

            else -> {
                val host = target as OverlayHost
                // The activity is finished only while the host reports `shouldFinish`. Otherwise
                // nothing happens.
                if (host.shouldFinish) {
                    host.activity.finish()
                }
            }
        }
    }
}
