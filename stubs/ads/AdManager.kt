// A plain stand-in for the rewarded ads that the video preview asks for (Google Mobile Ads, which
// no registry serves here): no ad ever loads, so load never calls back and rewardedAd stays null;
// only a test's own call may hand one in.
package ads

import android.app.Activity

object AdManager {
    /** A loaded rewarded ad, shown once. */
    interface RewardedAd {
        fun setFullScreenContentCallback(callback: Any?)
        fun show(activity: Activity, onReward: () -> Unit)
    }

    @JvmField val lock = Any()
    @JvmField var rewardedAd: RewardedAd? = null
    @JvmField var rewardCallback: RewardCallback? = null
    @JvmField val fullScreenContentCallback: Any? = null

    /** Asks for a rewarded ad; [onLoaded] runs once one has loaded, which here is never. */
    @Suppress("UNUSED_PARAMETER")
    fun load(activity: Activity, onLoaded: () -> Unit) {}
}

/** Runs when the person has earned an ad's reward. */
fun interface RewardCallback {
    fun onReward()
}
