/*
 * Receives interstitial ad load results and records them in shared AdManager state. Success and
 * failure both go through setLoadedAd while holding interstitialLock. That method stores the ad or
 * null, stamps the load time and wakes every queued waiter with a loaded flag.
 */
package app.handlers

import android.os.SystemClock
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class InterstitialAdHolder : InterstitialAdLoadCallback() {
    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        AdManager.logEvent("onAdLoaded(InterstitialAd)")
        synchronized(AdManager.interstitialLock) {
            setLoadedAd(interstitialAd)
        }
    }
    override fun onAdFailedToLoad(adError: LoadAdError) {
        AdManager.logEvent("onAdFailedToLoad()")
        synchronized(AdManager.interstitialLock) {
            setLoadedAd(null)
        }
    }

    companion object {
        /**
         * Store loaded interstitial ad, update the load time, clear the loading flag
         * and notify the waiting callbacks.
         *
         * @param ad InterstitialAd or null if loading failed
         */
        @JvmStatic
        fun setLoadedAd(ad: InterstitialAd?) {
            AdManager.interstitialAd = ad
            // The time is stamped on failure too, so it marks the end of the last attempt, not
            // only of successes; elapsedRealtime ignores wall-clock changes.
            AdManager.lastInterstitialLoadTime = SystemClock.elapsedRealtime()
            AdManager.interstitialLoading = false
            val waiting = AdManager.interstitialQueue
            val loaded = ad != null
            for (cb in waiting) {
                cb(loaded)
            }
            // Cleared after the loop, so each queued callback runs once for this result.
            waiting.clear()
        }
    }
}
