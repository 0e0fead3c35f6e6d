package app.handlers

import app.capture.RouteActionHandler
import io.belledex.travelboast.RoutesStorage
import io.belledex.travelboast.SavedRoute

class ListCleanupAction( private val source: Any, private val targetId: Int ) : Function0<Unit> {
    override fun invoke() {
        when (targetId) {
            0 -> {
                val handler = source as RoutesStorage
                // Releases geometry of saved and pending routes under the storage lock without
                // removing them from either collection.
                synchronized( handler.lock ) {
                    val routesCopy = handler.routes.toList()
                    routesCopy.forEach { it.routeGeometry.release() }
                    handler.pendingRoutes.entries.forEach { it.value.routeGeometry.release() } }
            } else -> {
                val handler = source as RouteActionHandler
                val owner = handler.owner as SavedRoute
                this.action( owner )
            }
        } }
    /**
     * The index is taken before removeRoute. The list and id map change only when removeRoute
     * succeeds and the route was found.
     */
    private fun action( route: SavedRoute ) { val related = route.storage; synchronized( related.lock ) { val indexOf = related.routes.indexOf( route ); if ( related.removeRoute( route ) && indexOf != -1 ) { related.routes.removeAt( indexOf ); related.routesById.remove( route.directoryName ) } } }
}
