/*
 * Invoked as a no-argument callback, removes the point at the stored position from the fragment's
 * route archive.
 */
package app.route

import io.belledex.travelboast.user.RouteListFragment

class DeleteRouteAction(
    private val route: RouteListFragment,
    private val position: Int
) : () -> Unit {

    override fun invoke() {
        // The position is fixed when the action is built, so it must still match the archive when
        // the action runs.
        route.routeArchive.removePoint(position)
    }

}
