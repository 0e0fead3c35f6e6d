package io.belledex.travelboast

import auth.AuthManager
import services.RemoteConfig
import services.RouteIconCache

/**
 * The user's saved routes. iconCacheTimestamps is the icon cache's map of cached icon files, set
 * at start.
 */
class RoutesStorage(
    val app: TravelBoastApplication,
    val authManager: AuthManager,
    val remoteConfig: RemoteConfig,
    val routeIconCache: RouteIconCache,
) {

    class RoutesStorageException(detail: String) : Exception(detail)

    var iconCacheTimestamps: Map<String, Long> = emptyMap()

    // Route sync on sign-in and sign-out is not part of this storage yet, so both do nothing.
    val authStateCallback: () -> Unit = {}
    val authListener: () -> Unit = {}
}
