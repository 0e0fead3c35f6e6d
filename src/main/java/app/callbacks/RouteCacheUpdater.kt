/*
 * For kind 0, renames a stored route from the controller's lookup of its id. It then notifies the
 * primary listener, and after it every registered listener, with the route's index. Any other kind
 * posts the argument as a Runnable on a Handler.
 */
package app.callbacks

import android.os.Handler
import io.belledex.travelboast.RouteCollection

class RouteCacheUpdater(val target: Any, val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(routeId: Any?) {
        when (kind) {
            0 -> {
                val routeCollection = target as RouteCollection
                val id = routeId as String
                // The storage lock is taken before the route lock, and both are held while
                // listeners run, so listener code that takes these locks in the other order can
                // deadlock. An unknown id does nothing.
                synchronized(routeCollection.routeStorage.lock) {
                    val route = routeCollection.routeStorage.findRoute(id)
                    if (route != null) {
                        synchronized(route.lock) {
                            val resolvedName = routeCollection.routeController.lookup(id)
                            route.title = resolvedName.path

                            val selectedIndex = routeCollection.routeStorage.indexOfRoute(route)
                            val routeState = routeCollection.routeStorage
                            val primaryListener = routeState.listener
                            primaryListener?.onPointSelected(selectedIndex)

                            val listeners = routeState.listeners
                            listeners.forEach { it.onPointSelected(selectedIndex) }
                        }
                    }
                }
            }
            else -> {
                val handler = target as Handler
                handler.post(routeId as Runnable)
            }
        }
    }
}
