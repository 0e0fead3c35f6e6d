/*
 * Keeps process-wide ad state in a companion object: atomic flags shared across callers and a
 * one-time start of the Mobile Ads SDK. Ads are allowed only after completed usage state, at least
 * one saved video, no cached purchases, and a locale country other than "RU".
 */
package io.belledex.travelboast

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.MobileAds
import java.util.concurrent.atomic.AtomicBoolean
import app.hinge.getLocale

class AdsManager {
    companion object {
        @JvmField var appContext: Context? = null
        var usageTracker: PreferencesStorage? = null

        val initializeCalled = AtomicBoolean(false)
        val isLoadingAd = AtomicBoolean(false)
        val isShowingAd = AtomicBoolean(false)
        @JvmField val consentGathered = AtomicBoolean(false)
        @JvmField val initRequested = AtomicBoolean(false)

        fun initialize(context: Context) {
            // getAndSet flips the flag atomically, so concurrent calls start the SDK at most once.
            if (!initializeCalled.getAndSet(true)) {
                MobileAds.initialize(context) {}
            }
        }

        fun isAdAllowed(activity: Activity): Boolean {
            // A null usageTracker makes this yield null, which fails the == true check.
            return usageTracker?.let {
                it.userState == PreferencesStorage.UserState.COMPLETED && it.preferences.getInt("VIDEO_SAVING_COUNT", 0) >= 1
            } == true && !SubscriptionManager.hasCachedPurchases() && activity.resources.configuration.getLocale().country != "RU"
        }
    }
}
