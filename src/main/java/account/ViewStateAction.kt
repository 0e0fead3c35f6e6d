package account

import android.view.View
import io.belledex.travelboast.AdsInitializer

class ViewStateAction(private val kind: Int) : (Any?) -> Unit {
    override fun invoke(param: Any?) {
        when (kind) {
            0 -> {
                // Kind 0 shows the submit label and progress frame and hides the title; a missing
                // binding changes nothing.
                val optionsView = param as ProfileScreen
                optionsView.binding?.let { b ->
                    b.submitLabel.visibility = View.VISIBLE
                    b.titleText.visibility = View.GONE
                    b.progressFrame.visibility = View.VISIBLE
                }
            }
            else -> {
                param as Boolean
                val appContext = AdsInitializer.appContext
                // Because && short-circuits, adsLoading is set to true only when appContext is
                // non-null; initialization runs on the first call, once adsInitialized (consent) is true.
                if (appContext != null && !AdsInitializer.adsLoading.getAndSet(true) && AdsInitializer.adsInitialized.get()) {
                    AdsInitializer.initialize(appContext)
                }
            }
        }
    }
}
