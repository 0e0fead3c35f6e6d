package app.subscription

import android.content.Intent
import androidx.fragment.app.Fragment
import app.route.listeners.RouteDetailsFragment
import io.belledex.travelboast.user.RouteMediaViewerActivity

// 0 switches the subscription screen; any other value opens the route media viewer.
internal class SubscriptionStateHandler(private val field: Int, val fragment: Fragment) :
    Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (field) {
            // Nothing built makes kind 0: its SubscriptionHostFragment is absent, and SubscriptionFragment
            // (its copy) sets this branch as its state lambda.
            0 -> {
                // // Mode 0 expects a Boolean. True shows the has-subscription screen with a blue
                // // back arrow; false shows the no-subscription screen with a white one.
                // if (p1 as Boolean) {
                //     SubscriptionHostFragment.replaceFragment(fragment as SubscriptionHostFragment, (fragment as SubscriptionHostFragment).hasSubscriptionFragment)
                //     (fragment as SubscriptionHostFragment).setToolbarColor(R.color.appbar_backarrow_blue_color)
                // } else {
                //     SubscriptionHostFragment.replaceFragment(fragment as SubscriptionHostFragment, (fragment as SubscriptionHostFragment).noSubscriptionFragment)
                //     (fragment as SubscriptionHostFragment).setToolbarColor(R.color.appbar_backarrow_white_color)
                // }
            }

            else -> {
                // Other modes expect an Int start index and a RouteDetailsFragment. Anything else
                // makes the cast throw ClassCastException.
                val index = p1 as Int
                val context = (fragment as RouteDetailsFragment).requireContext()
                val routeId = (fragment as RouteDetailsFragment).getRouteId()
                Intent(context, RouteMediaViewerActivity::class.java).apply {
                    // The activity receives the route id and starting index under these exact
                    // keys.
                    putExtra("io.belledex.travelboast.EXTRA_ROUTE_ID", routeId)
                    putExtra("io.belledex.travelboast.EXTRA_START_INDEX", index)
                }.also {
                    context.startActivity(it)
                }
            }
        }
    }
}
