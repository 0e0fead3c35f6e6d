package io.belledex.travelboast

import services.RouteIconCache

/**
 * The route archive over the app's routes storage and icon cache.
 */
class DefaultRouteArchive(
    val app: TravelBoastApplication,
    val routesStorage: RoutesStorage,
    val routeIconCache: RouteIconCache,
) : RouteArchive
