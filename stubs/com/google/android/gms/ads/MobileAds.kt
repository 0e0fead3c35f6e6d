// A plain stand-in for Google Mobile Ads (play-services-ads, which no registry serves here): the
// members the app calls. An ad request is answered on the main thread; no ad fills it unless a test
// asked for one (RewardedInterstitialAd.fills), so the app's own no-ad paths run.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    /** Told once the SDK has started. */
    fun interface OnInitializationCompleteListener {
        fun onInitializationComplete(status: Any?)
    }

    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        listener.onInitializationComplete(null)
    }
}

/** What is asked for with an ad. */
class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdError(val code: Int, val message: String)

/** Why no ad loaded; NO_FILL (3) when there was none to serve. */
class LoadAdError(code: Int, message: String) : AdError(code, message)

abstract class AdLoadCallback<T> {
    open fun onAdLoaded(ad: T) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}

abstract class FullScreenContentCallback {
    open fun onAdShowedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdDismissedFullScreenContent() {}
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(reward: com.google.android.gms.ads.rewarded.RewardItem)
}
