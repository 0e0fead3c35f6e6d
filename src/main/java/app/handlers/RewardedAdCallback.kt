/*
 * Records the result of a rewarded interstitial load in AdManager's shared state and notifies
 * queued waiters. Both success and failure take AdManager.rewardLock.
 */
package app.handlers

import android.os.SystemClock
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback

class RewardedAdCallback : RewardedInterstitialAdLoadCallback() {

	override fun onAdLoaded(rewardedAd: RewardedInterstitialAd) {
		AdManager.logEvent("onAdLoaded(RewardedInterstitialAd)")
		synchronized(AdManager.rewardLock) { deliverAd(rewardedAd) }
	}

	override fun onAdFailedToLoad(adError: LoadAdError) {
		AdManager.logEvent("onAdFailedToLoad()")
		synchronized(AdManager.rewardLock) { deliverAd(null) }
	}

	/**
	 * Stores the ad (null on failure), stamps the load time and clears the loading flag. It then
	 * calls each queued callback with whether an ad arrived and empties the queue, so each
	 * callback fires once per load.
	 */
	private fun deliverAd(ad: RewardedInterstitialAd?) {
		AdManager.rewardedAd = ad
		AdManager.lastRewardLoadTime = SystemClock.elapsedRealtime()
		AdManager.rewardedLoading = false
		val rewardQueue = AdManager.rewardQueue
		val delivered = ad != null
		rewardQueue.forEach { it(delivered) }
		rewardQueue.clear()
	}
}
