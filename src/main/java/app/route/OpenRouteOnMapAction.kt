/*
 * Saves the chosen route's JSON name and cloud id to preferences and marks its position selected
 * in the archive. It then starts MapActivity with a load-route extra and FLAG_ACTIVITY_CLEAR_TOP,
 * which finishes activities stacked above an existing MapActivity.
 */
package app.route

import android.content.Intent
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.SavedRoute
import io.belledex.travelboast.user.RouteListFragment

internal class OpenRouteOnMapAction(
    private val route: RouteListFragment,
    private val selected: SavedRoute,
    private val position: Int
) : () -> Unit {
    override fun invoke() {
        val context = route.requireContext()

        val storage = route.preferencesStorage
        storage.save(selected.toJsonRouteName())
        storage.saveRouteId(selected.metadata.cloudId)

        route.routeArchive.select(position)

        val mapLoadIntent = Intent(context, MapActivity::class.java)
        mapLoadIntent.putExtra("io.belledex.travelboast.EXTRA_LOAD_ROUTE", true)
        mapLoadIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        route.startActivity(mapLoadIntent)
        // When not fullscreen, a hosting MapActivity also reloads at once; with any other host the
        // cast gives null and nothing happens.
        if (!route.fullscreen) {
            (route.requireActivity() as? MapActivity)?.reloadRoute()
        }
    }
}
