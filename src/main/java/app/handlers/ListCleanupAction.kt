/*
 * Runs one of two cleanup jobs on route storage, chosen by targetId. With 0 the source is a
 * RoutesStorage whose routes all get their geometry cancelled; with any other id the source is a
 * RouteActionHandler whose owner route is deleted from its storage. Both jobs hold the storage
 * lock the whole time.
 */
package app.handlers

import app.capture.RouteActionHandler
import io.belledex.travelboast.RoutesStorage
import io.belledex.travelboast.StoredRoute

class ListCleanupAction( private val source: Any, private val targetId: Int ) : Function0<Unit> {
    override fun invoke() {
        when (targetId) {
            0 -> {
                val handler = source as RoutesStorage
                synchronized( handler.lock ) {
                    val routesCopy = handler.routes.toList()
                    routesCopy.forEach { it.routeGeometry.onCancel() }
                    // A route held in both the list and the key map gets onCancel once for each
                    // collection.
                    handler.routesByKey.entries.forEach { it.value.routeGeometry.onCancel() } }
            } else -> {
                val handler = source as RouteActionHandler
                val owner = handler.owner
                this.action( owner )
            }
        } }
    /**
     * The index is taken before deleteRoute. The list and id map change only when deleteRoute
     * succeeds and the route was found.
     */
    private fun action( route: StoredRoute ) { val related = route.storage; synchronized( related.lock ) { val indexOf = related.routes.indexOf( route ); if ( related.deleteRoute( route ) && indexOf != -1 ) { related.routes.removeAt( indexOf ); related.routesById.remove( route.routeName ) } } }
}
