/*
 * When run, re-enables the edit button of the given NoSubscriptionFragment and then shows a dialog
 * for the given query result.
 */
package app.subscription

import android.content.Context
import io.belledex.travelboast.SubscriptionManager

internal class EnableButtonRunnable(
    fragment: NoSubscriptionFragment,
    fragment2: Context,
    routeInfo: SubscriptionManager.QueryResult,
) : Runnable {
    private val fragment = fragment
    private val context = fragment2
    private val routeInfo = routeInfo

    override fun run() {
        // binding!! throws if the fragment's view binding is null, so this must run only while
        // that view exists.
        fragment.binding!!.editButton.setEnabled(true)

        SubscriptionManager.showQueryResultDialog(context, routeInfo)
    }
}
