/*
 * Looks up a route by name in the application's route storage and returns its position, or null if
 * no route has that name; lookup and index search run under the storage's lock so both see the
 * same contents.
 */
package io.belledex.travelboast.user

import androidx.fragment.app.FragmentActivity
import io.belledex.travelboast.PreferencesStorage
import io.belledex.travelboast.TravelBoastApplication

class RouteIndexFinder(val activity: FragmentActivity) {
    val routeStore = (activity.application as TravelBoastApplication).routesStorage
    val routeArchive = (activity.application as TravelBoastApplication).routeArchive
    val preferences = PreferencesStorage(activity)
    // CropEffectProvider is absent, and nothing reads it here:
    // val resourceLoader = CropEffectProvider(activity)
    fun findRouteIndex(name: String): Int? = synchronized (routeStore.lock) {
        val route = routeStore.findRoute(name)
        route?.let { k ->
            val index = routeStore.indexOfRoute(k)
            // A negative index means the storage has no position for the route, which is turned
            // into null so callers only ever get a usable position.
            if (index >= 0) {
                index
            } else {
                null
            }
        }
    }
}
