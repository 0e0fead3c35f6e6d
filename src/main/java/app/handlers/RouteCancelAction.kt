/*
 * Mode 0 cancels a cached route: its entry is marked CANCELLED under the cache lock, and its route
 * and metadata files are deleted. Other modes format one element for a collection's string form.
 */
package app.handlers

import io.belledex.travelboast.RouteCache
import io.belledex.travelboast.SavedRoute

class RouteCancelAction(val target: Any?, val mode: Int) : Function1<Any?, Any?> {
    override fun invoke(v: Any?): Any? {
        when (mode) {
            0 -> {
                val cache = target as RouteCache
                val route = v as SavedRoute
                val routeName = route.directoryName
                synchronized(cache.lock) {
                    // A route with no cache entry skips this step, but its files are still
                    // deleted.
                    cache.entries[routeName]?.state = RouteCache.RouteCacheEntry.RouteCacheState.CANCELLED
                }
                val routeFile = cache.routeFile(routeName)
                if (routeFile.exists()) {
                    routeFile.delete()
                }
                val metadataFile = cache.metadataFile(routeName)
                if (metadataFile.exists()) {
                    metadataFile.delete()
                }
                return Unit
            }
            else -> return if (v === target as AbstractCollection<*>) "(this Collection)" else v.toString()
        }
    }
}
