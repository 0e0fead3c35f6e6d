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
            // The subscription shows only once the map can show it (written hasRoutes and
            // showRoutesPanel here; ElveRiaFragment's copy names them as MapActivity does).
            if (activity.canShowSubscription()) activity.showSubscription(true)
        }
    }
}
