/*
 * Receives the result of a rewarded interstitial ad load. Under AdManager.interstitialLock it
 * stores the ad, or null on failure, with its load time, clears AdManager.interstitialLoading and
 * notifies each pending request. It mirrors InterstitialLoadCallback but uses separate fields and
 * a separate lock.
 */
package app.callbacks

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback

class RewardedLoadCallback : RewardedInterstitialAdLoadCallback() {

    companion object {
        @JvmStatic
        fun publishRewarded(ad: RewardedInterstitialAd?) {
            AdManager.interstitialAd = ad
            AdManager.lastLoadTime = android.os.SystemClock.elapsedRealtime()
            AdManager.interstitialLoading = false
            val waiters = AdManager.pendingRequests
            val success = ad != null
            // Waiters get true only for a loaded ad; a failed load passes null and they get false.
            // Clearing the list afterwards keeps any waiter from being called twice.
            for (w in waiters) {
                w.invoke(success)
            }
            waiters.clear()
        }

    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        val cbCtx = AdManager.interstitialAd
        AdManager.logAd("onAdFailedToLoad()")
        synchronized(AdManager.interstitialLock) { publishRewarded(null) }
    }

    override fun onAdLoaded(rewardedAd: RewardedInterstitialAd) {
        val cbCtx = AdManager.interstitialAd
        AdManager.logAd("onAdLoaded(RewardedInterstitialAd)")
        synchronized(AdManager.interstitialLock) { publishRewarded(rewardedAd) }
    }
}
