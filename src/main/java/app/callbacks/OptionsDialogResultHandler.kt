/*
 * Acts on the option left in a closed options dialog: option 0 applies the default, option 1
 * applies the paid option only when cached purchases exist and otherwise shows the subscribe
 * dialog, and any other value does nothing.
 */
package app.callbacks

import io.belledex.travelboast.InPlaceOptionsDialogFragment
import io.belledex.travelboast.PurchaseQueryManager
import io.belledex.travelboast.SubscribeDialogFragment
import io.belledex.travelboast.VideoPreviewActivity

class OptionsDialogResultHandler(
    val activity: VideoPreviewActivity,
) : (InPlaceOptionsDialogFragment) -> Unit {
    override fun invoke(dialog: InPlaceOptionsDialogFragment) {
        when (dialog.selectedOption) {
            0 -> {
                activity.applyDefaultOption()
            }
            1 -> {
                // Only cached purchase state is checked, with no fresh query.
                val hasSubscription = PurchaseQueryManager.hasCachedPurchases()
                if (hasSubscription) {
                    activity.applyOption(1)
                } else {
                    SubscribeDialogFragment().show(
                        activity.supportFragmentManager,
                        "Subscribe tag"
                    )
                }
            }
        }
    }
}
