/*
 * Handles a one-argument result by kind code. Kind 0 replaces the shown route with the given one
 * and refreshes the route controls. Kind 1 opens ActivityHelper from the map screen. Any other
 * kind moves the login fragment to the active subscription state.
 */
package app.callbacks

import account.LoginFragment
import chart.Route
import io.belledex.travelboast.MapActivity

class RouteLoadedAction(
    private val owner: Any,
    private val kind: Int,
) : Function1<Any?, Unit> {
    override fun invoke(a: Any?) {
        when (kind) {
            0 -> {
                owner as MapActivity
                val route = a as Route
                owner.clearRoute()
                owner.showRoute(route)
                owner.updateRouteControls()
            }

            1 -> {
                ActivityHelper.open(owner as MapActivity)
            }

            else -> {
                a as Boolean
                owner as LoginFragment
                val subscriptionState = LoginFragment.SubscriptionState.SUBSCRIPTION_ACTIVE
                // The enter action runs only when the state actually changes, so repeated calls
                // skip it.
                if (subscriptionState != owner.subscriptionState) {
                    subscriptionState.enterAction().invoke(owner)
                }
                owner.subscriptionState = subscriptionState
            }
        }
    }

}
