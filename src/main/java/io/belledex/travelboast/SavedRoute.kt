package io.belledex.travelboast

import app.route2.Route
import io.belledex.travelboast.callenor.api.ApiRoute
import callenor.RouteState
import java.io.File
import java.util.Date

/**
 * Record of a route available in storage.
 *
 * @property directoryName name of the directory where route files
 * are located in the [RouteRegistry.routesFolder].
 * @property metadata holds route metadata.
 * @property storage registry that holds the routes folder.
 * @property routeGeometry route state.
 * @property apiRoute null by default. Route representation of the sync API.
 * @property cloudId empty string by default.
 * @property modifiedAt null by default.
 * @property description route description (if any or null).
 */
class SavedRoute(
    var directoryName: String,
    val metadata: StoredRouteData,
    val storage: RouteRegistry,
    var routeGeometry: RouteState,
    var apiRoute: ApiRoute? = null,
    var cloudId: String = "",
    var modifiedAt: Date? = null,
    var description: String? = null,
) {
    /**
     * Monitor for callers that synchronize on this route. Nothing in this class takes it.
     */
    val lock = Object()

    /**
     * Recomputed on each access, so changing directoryName points at a different folder.
     */
    val routeFolder: File
        get() = File(storage.routesFolder, directoryName)

    fun loadRouteJson(): Route? {
        val jsonFile = File(routeFolder, "route.json")
        // A route without route.json yields null. Read or parse failures propagate to the caller.
        if (!jsonFile.exists()) {
            return null
        }
        return jsonFile.inputStream().use { stream ->
            Route().also { it.parseJson(stream.bufferedReader().readText()) }
        }
    }
}
