/*
 * Bundles a stored route's name, metadata, storage and geometry. It loads the full route from the
 * route.json file in the folder named routeName under the storage's routesDir.
 */
package io.belledex.travelboast

import io.belledex.travelboast.callenor.api.ApiRoute
import model.Route
import app.callenor.RouteState
import java.io.File
import java.util.Date

/**
 * Stored route info and stored data.
 */
class StoredRoute(
        @JvmField var routeName: String,
        val routeData: StoredRouteData,
        @JvmField val storage: RouteStorage,
        @JvmField var routeGeometry: RouteState,
        var apiRoute: ApiRoute? = null,
        @JvmField var cloudId: String = "",
        var createdDate: Date? = null,
        var title: String? = null,
) {
    @JvmField val lock: Any = Any()
    /**
     * Reads the whole file as text and parses it into a new Route. Returns null when route.json is
     * absent, and read failures propagate to the caller.
     */
    fun loadRoute(): Route? {
        val routeDir = File(storage.routesDir, routeName)

        val routeJson = File(routeDir, "route.json")

        if (routeJson.exists()) {
            routeJson.inputStream().use {
                return Route().also { r ->
                    r.parse(it.bufferedReader().readText())
                }
            }
        } else {
            return null
        }
    }
}
