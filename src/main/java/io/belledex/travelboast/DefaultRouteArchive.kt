package io.belledex.travelboast

/** The route archive over the routes storage and its preview cache, as the application names RouteCollection. */
typealias DefaultRouteArchive = RouteCollection
