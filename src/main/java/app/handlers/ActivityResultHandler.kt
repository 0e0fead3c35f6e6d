/*
 * Runs one of two callbacks chosen by index. Index 0 passes a Boolean to a CallbackDispatcher and
 * then calls ensureInterstitial on the activity when BillingHelper reports no cached purchases;
 * the dispatcher always runs first. Any other index passes the listener and the argument to
 * GeocodingRepository.loadCityNames.
 */
package app.handlers

import android.app.Activity
import app.faq.CallbackDispatcher
import geocoding.model.GeocodingRepository
import io.belledex.travelboast.BillingHelper

class ActivityResultHandler(
    private val index: Int,
    private val action: Any?,
    private val listener: Any?
) : (Any) -> Unit {
    override fun invoke(p1: Any) {
        when (index) {
            0 -> {
                val dispatcher = action as CallbackDispatcher
                val activity = listener as Activity
                dispatcher.invoke(p1 as Boolean)
                if (!BillingHelper.hasCachedPurchases()) {
                    activity.ensureInterstitial()
                }
            }
            else -> {
                (action as GeocodingRepository).loadCityNames(
                    listener as u5.a_2,
                    p1 as t.e_2
                )
            }
        }
    }
}
