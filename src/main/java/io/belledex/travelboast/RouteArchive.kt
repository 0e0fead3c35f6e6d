package io.belledex.travelboast

/**
 * Archive of the user's routes.
 */
interface RouteArchive
