package app.capture

import callenor.CalleNorManager.CalleNorResult
import io.belledex.travelboast.RoutesStorage
import io.belledex.travelboast.StoredRoute
import io.belledex.travelboast.TravelBoastNetworkService

/**
 * The route part of RouteActionHandler, the saved route's handler that its sync states
 * (callenor.RouteState) enter with. RouteActionHandler.kt is a class that R8 merged with Google
 * sign-in's result and the video's frame capture, and stays out of the build.
 */
class RouteActionHandler(@JvmField val owner: StoredRoute) {

    fun moveToCompleted() {
        val route = owner
        val storage = route.storage
        // Checked under storage.lock so a route moves to pending at most once.
        synchronized(storage.lock) {
            if (!storage.routesByKey.containsKey(route.routeName)) {
                // Index taken before removal so the list hears of the former position.
                val position = storage.routes.indexOf(route)
                storage.routes.remove(route)
                storage.routesById.remove(route.routeName)
                storage.routesByKey[route.routeName] = route
                storage.onRouteRemoved?.invoke(route)
                storage.postToMain {
                    storage.listener?.onPointRemoved(position)
                    storage.listeners.forEach { it.onPointRemoved(position) }
                }
            }
        }
    }

    fun runRouteDeletion() {
        val route = owner
        val store = route.storage
        // startService can throw; the failure is reported as a deletion failure event instead of
        // propagating.
        try {
            val svcCtx = store.app
            val dirName = route.routeName
            svcCtx.startService(
                TravelBoastNetworkService.NetworkIntents.buildIntent(svcCtx, TravelBoastNetworkService.Command.DELETE, dirName)
            )
        } catch (e: Exception) {
            val exception = RoutesStorage.ServiceIntentException("unable to start NetworkService for route deletion")
            store.onEvent(CalleNorResult(CalleNorResult.Failure(route, exception, null)))
        }
    }
}
