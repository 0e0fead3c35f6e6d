/*
 * Acts on the option chosen in an in-place options dialog: mode 0 finishes editing, and mode 1
 * runs action 1 when cached purchases exist and otherwise shows a subscribe dialog hosted by the
 * activity. A null or any other mode does nothing.
 */
package app.handlers

import io.belledex.travelboast.BillingHelper
import io.belledex.travelboast.InPlaceOptionsDialogFragment
import io.belledex.travelboast.SubscribeDialog
import io.belledex.travelboast.VideoPreviewActivity

class InPlaceOptionsResultHandler(
    val activity: VideoPreviewActivity
) : (InPlaceOptionsDialogFragment) -> Unit {
    override fun invoke(dialogFragment: InPlaceOptionsDialogFragment) {
        val selected = dialogFragment.mode
        if (selected != null && selected == 0) {
            activity.finishEditing()
        } else if (selected != null && selected == 1) {
            if (BillingHelper.hasCachedPurchases()) {
                activity.handleAction(1)
            } else {
                val dialog = SubscribeDialog()
                dialog.hostActivity = activity
                dialog.show(activity.supportFragmentManager, "Subscribe tag")
            }
        }
    }
}
