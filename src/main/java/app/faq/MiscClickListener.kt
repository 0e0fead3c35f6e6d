/*
 * Dispatches view clicks for four hosts, chosen by kind. The branches open the route-problem
 * screen in the FAQ, start a geocoding test service, show a debug toast on the map, and prompt to
 * save the last route.
 */
package app.faq

import android.view.View

class MiscClickListener(val target: Any, val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                // Ignored unless the settings screen is nested in an FaqFragment; the
                // route-problem page is then shown with both flags true.
                val frag = ((target as app.faq.SettingsFragment).parentFragment as? app.faq.FaqFragment) ?: return
                frag.showFragment(frag.routeProblemFragment, true, true)
            }
            1 -> {
                val target = target as io.belledex.travelboast.DebugActivity
                val service = io.belledex.travelboast.TravelBoastTestService.createIntent(target, io.belledex.travelboast.TravelBoastTestService.Action.START_GEOCODING)
                target.startService(service)
            }
            2 -> {
                val target = target as io.belledex.travelboast.MapActivity
                android.widget.Toast.makeText(target, "globe button", android.widget.Toast.LENGTH_SHORT).show()
            }
            else -> {
                // Kind 3 and any other value reach this branch, so target must be a
                // RouteListFragment. The dialog opens with false and two nulls as its last
                // arguments.
                val target = target as io.belledex.travelboast.user.RouteListFragment
                io.belledex.travelboast.user.RouteListFragment.showSaveLastRouteDialog(
                    target.requireActivity(),
                    target.t(),
                    false,
                    null,
                    null
                )
            }
        }
    }
}
