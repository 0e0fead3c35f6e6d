/*
 * Posts to the main looper so a subscription query result may arrive on any thread before the
 * title is re-enabled and the result dialog shown.
 */
package app.callbacks

import android.os.Handler
import android.os.Looper
import io.belledex.travelboast.PremiumModelActivity
import io.belledex.travelboast.SubscriptionManager

class PremiumResultHandler(
    val activity: PremiumModelActivity,
) : (SubscriptionManager.QueryResult) -> Unit {
    override fun invoke(result: SubscriptionManager.QueryResult) {
        Handler(Looper.getMainLooper()).post {
            activity.binding.titleText.isEnabled = true
            SubscriptionManager.showQueryResultDialog(activity, result)
        }
    }
}
