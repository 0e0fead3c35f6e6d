/*
 * Routes every click to one of four actions, chosen by the fragmentId given at construction. The
 * target is cast to the type that action expects, so a mismatched pair throws ClassCastException.
 * Case 0 sends a settings fragment's FaqFragment parent back to its question list. Case 1
 * dismisses the ad dialog and shows the cached rewarded ad, or waits for one. Case 2 runs a map
 * dialog action, and any other value finishes the media editor.
 */
package app.faq

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.common.AdDismissAction
import app.handlers.AdManager
import app.handlers.MapDialogAction
import app.common.RewardEarnedListener
import app.handlers.ViewCallbackDispatcher
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.WatchAdOrSubscribeDialog
import io.belledex.travelboast.isAdAllowed
import io.belledex.travelboast.mediaeditor.MediaEditActivity
import kotlinx.coroutines.launch

class RoutedClickListener(
    private val target: Any, private val fragmentId: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (fragmentId) {
            0 -> {
                val target = target as SettingsFragment
                (target.parentFragment as? FaqFragment)?.let {
                    it.showFragment(it.questionListFragment, true, true)
                }
            }

            1 -> {
                val callback = target as WatchAdOrSubscribeDialog
                // The dialog is dismissed first, so it closes even when the ad path returns early.
                callback.dismiss()
                callback.listener?.fragment?.run {
                    if (!isAdAllowed()) {
                        onAdUnavailable(0)
                        // Because run is inline, this return leaves onClick itself.
                        return
                    }
                    val onDismiss = AdDismissAction(CallbackAdapter(ViewCallbackDispatcher(this, 1), 2))
                    // Take the preloaded ad so that it is shown only once
                    val ad = synchronized(AdManager.adLock) {
                        val cached = AdManager.rewardedAd
                        AdManager.rewardedAd = null
                        AdManager.rewardedAdLoadTime = 0L
                        cached
                    }
                    if (ad == null) {
                        // With no cached ad, the wait runs in the fragment's lifecycleScope, so it
                        // is cancelled with the fragment.
                        lifecycleScope.launch {
                            AdManager.waitForInterstitialAd(this@run)
                        }
                    } else {
                        AdManager.onAdDismissed = onDismiss
                        ad.setFullScreenContentCallback(AdManager.fullScreenCallback)
                        ad.show(this, RewardEarnedListener(0))
                    }
                }
            }

            2 -> {
                val activity = target as MapActivity
                activity.runAction(MapDialogAction(activity, 0))
            }

            else -> {
                (target as MediaEditActivity).finish()
            }
        }
    }
}
