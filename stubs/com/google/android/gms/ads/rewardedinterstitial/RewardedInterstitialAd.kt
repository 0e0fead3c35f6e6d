// Google Mobile Ads' rewarded interstitial (stand-in, see com/google/android/gms/ads/MobileAds.kt):
// a load fills only while a test has asked for ads ([fills]); a served ad, shown, earns its reward
// and closes.
package com.google.android.gms.ads.rewardedinterstitial

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem

class RewardedInterstitialAd private constructor() {
    var fullScreenContentCallback: FullScreenContentCallback? = null

    fun show(activity: Activity, listener: OnUserEarnedRewardListener) {
        fullScreenContentCallback?.onAdShowedFullScreenContent()
        Handler(Looper.getMainLooper()).post {
            listener.onUserEarnedReward(RewardItem(1, "reward"))
            fullScreenContentCallback?.onAdDismissedFullScreenContent()
        }
    }

    companion object {
        /** How many of the next loads an ad fills: none unless a test sets it. */
        @JvmField var fills = 0

        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedInterstitialAdLoadCallback) {
            Handler(Looper.getMainLooper()).post {
                if (fills > 0) {
                    fills--
                    callback.onAdLoaded(RewardedInterstitialAd())
                } else {
                    callback.onAdFailedToLoad(LoadAdError(3, "No fill."))
                }
            }
        }
    }
}

abstract class RewardedInterstitialAdLoadCallback : AdLoadCallback<RewardedInterstitialAd>()
