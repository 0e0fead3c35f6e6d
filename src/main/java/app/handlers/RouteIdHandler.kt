/*
 * Looks up a local route under the repository lock. Under the route's own lock it then sets the
 * route's remote id from the id provider and reports the route's list position to the repository
 * listener. An unknown id does nothing.
 */
package app.handlers

import io.belledex.travelboast.RouteIdUpdater

/**
 * Stores the remote id for a local route and notifies the route list
 * listener about the changed position.
 */
class RouteIdHandler(
    val routeStore: RouteIdUpdater
) : Function1<String, Unit> {
    override fun invoke(localRouteId: String) {
        val store = this.routeStore
        // Locks are taken repository first, then route. The inner repository lock around indexOf
        // is a re-entry by the same thread, which JVM monitors allow.
        synchronized(store.repository.lock) {
            val route = store.repository.findRoute(localRouteId)
            if (route != null) {
                synchronized(route.lock) {
                    route.remoteId = store.idProvider.fetchRemoteId(localRouteId).first as String
                    val repository = store.repository
                    val position = synchronized(repository.lock) {
                        repository.routes.indexOf(route)
                    }
                    val callback = store.repository.listener
                    if (callback != null) {
                        callback.onItemChanged(position)
                    }
                }
            }
        }
    }
}
