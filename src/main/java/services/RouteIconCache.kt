package services

/** The route cache under the name that the application's start gives it. */
typealias RouteIconCache = io.belledex.travelboast.RouteCache
