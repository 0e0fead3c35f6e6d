/*
 * Receives the result of an interstitial ad load. Under AdManager.appOpenLock it stores the ad, or
 * null on failure, together with its load time. It then clears the loading flag and tells each
 * queued waiter whether an ad is available.
 */
package app.callbacks

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class InterstitialLoadCallback : InterstitialAdLoadCallback() {

    companion object {
        @JvmStatic
        fun publishInterstitial(ad: InterstitialAd?) {
            // Both callbacks below call this inside AdManager.appOpenLock, so storing the ad,
            // resetting the flag and notifying waiters happen as one step.
            AdManager.appOpenAd = ad
            AdManager.appOpenLoadTime = android.os.SystemClock.elapsedRealtime()
            AdManager.appOpenLoading = false
            val waiters = AdManager.appOpenRequests
            val success = ad != null
            // Each waiter gets true only when an ad loaded. The list is then emptied so a later
            // load does not call the same waiters again.
            for (w in waiters) {
                w.invoke(success)
            }
            waiters.clear()
        }

    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        val appOpenAdCbCtx = AdManager.interstitialAd
        AdManager.logAd("onAdFailedToLoad()")
        synchronized(AdManager.appOpenLock) { publishInterstitial(null) }
    }

    override fun onAdLoaded(interstitialAd: InterstitialAd) {
        val appOpenAdCbCtx = AdManager.interstitialAd
        AdManager.logAd("onAdLoaded(InterstitialAd)")
        synchronized(AdManager.appOpenLock) { publishInterstitial(interstitialAd) }
    }
}
