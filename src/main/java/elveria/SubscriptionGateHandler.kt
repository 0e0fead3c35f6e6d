package elveria

import android.content.Intent
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.subscription.SubscriptionActivity

class SubscriptionGateHandler(private val receiver: ElveRiaPromptFragment) : () -> Unit {
    override fun invoke() {
        if (receiver.fullscreen) {
            receiver.startActivity(
                Intent(receiver.requireContext(), SubscriptionActivity::class.java)
            )
        } else {
            // Outside fullscreen the prompt lives in MapActivity; any other host makes this a
            // no-op.
            val activity = receiver.requireActivity() as? MapActivity ?: return
            activity.closeElveRiaPanel()
            // Waits for the tablet's side panel (no file holds it):
            // // Routes panel reopens only when routes exist.
            // if (activity.hasRoutes()) activity.showRoutesPanel(true)
        }
    }
}
