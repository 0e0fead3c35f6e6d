/*
 * Invoked as a no-argument callback, removes the item at the stored position from the fragment's
 * route list adapter.
 */
package app.route

import io.belledex.travelboast.user.RouteListFragment

class RemoveRouteItemAction internal constructor(
    private val route: RouteListFragment,
    private val position: Int
) : () -> Unit {

    override fun invoke() {
        route.routeAdapter.removeItem(position)
    }

}
