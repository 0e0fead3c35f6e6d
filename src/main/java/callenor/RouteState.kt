package callenor

import app.capture.RouteActionHandler
import io.belledex.travelboast.StoredRoute
import java.util.Date

/**
 * A saved route's sync state with the cloud (StoredRoute.routeGeometry), kept in its info.json.
 * A state enters with the route's handler (onRouteUpdate) and moves on (transitionTo) on the route store's
 * events: the sync jobs' results (CalleNorManager), sign-in (onResume) and sign-out (onCancel),
 * the list's refresh (onRetry) and the user's start (onStart) and removal. As itself, the state
 * of a route whose route.json is missing; a state with nothing to do ignores an event.
 */
open class RouteState {

    /** What a failed job leaves with the route: the kind of error and its message. */
    enum class StateResultCode {
        GENERAL, GENERAL_API_ERROR, FORBIDDEN, NOT_FOUND, PAYLOAD_TOO_LARGE, SERVICE_INTENT_ERROR, WRITE_DISK_ERROR
    }

    class StateResult(@JvmField val code: StateResultCode, @JvmField val message: String)

    lateinit var handler: RouteActionHandler

    open val name: String get() = ""
    open val isActive: Boolean get() = false
    open val isRetryable: Boolean get() = false
    open fun isCloudBacked(): Boolean = false

    open fun enter(handler: RouteActionHandler) {
        this.handler = handler
    }

    /** The route's handler is given (at start, after a save, a new route from the server). */
    open fun onRouteUpdate(h: RouteActionHandler) = enter(h)

    /** The route takes the state, writes its info.json, tells the list and enters the new state. */
    fun transitionTo(state: RouteState) {
        val route = handler.owner
        val storage = route.storage
        route.routeGeometry = state
        storage.saveRouteInfo(route)
        val index = storage.indexOfRoute(route)
        if (index >= 0) {
            storage.listener?.onPointSelected(index)
            storage.listeners.forEach { it.onPointSelected(index) }
        }
        state.enter(handler)
    }

    fun hasRoute(): Boolean = ::handler.isInitialized

    /** Sync runs for a signed-in user while Remote Config's route_sync_enabled is on. */
    fun canDelete(): Boolean {
        val storage = handler.owner.storage
        return storage.backend.activeProvider.isLoggedIn() && storage.scheduler.isCalleNorEnabled()
    }

    fun isOnline(): Boolean = NetworkTypeDetector(handler.owner.storage.app).getNetworkType() != NetworkType.OTHER

    /** The cloud id was given more than a minute ago, so a list that lacks it is newer than it. */
    fun isCloudIdExpired(): Boolean {
        val given = handler.owner.createdDate ?: return true
        return Date().time - given.time > 60_000L
    }

    fun clearCloudState() {
        val route: StoredRoute = handler.owner
        route.cloudId = ""
        route.apiRoute = null
        route.createdDate = null
    }

    /** Removed from the list: a route on the server is deleted there too, any other just goes. */
    fun remove() = transitionTo(if (isCloudBacked()) DeletedDeviceState() else DeadState())

    /** Picked (RouteCollection.selectPoint: the route opened on the map); the states ignore it. */
    open fun select() = Unit

    /** Whether the route's files are on this device, so that it opens on the map. */
    open fun isLocal(): Boolean = isActive || isCloudBacked()

    /** Whether the route may go up to the cloud now (the details' upload item, a retry). */
    open fun canUpload(): Boolean = shouldSync()

    open fun shouldSync(): Boolean = false
    open fun onStart() = Unit
    open fun onRetry() = Unit
    open fun onResume() = Unit
    open fun onCancel() = Unit
    open fun onAbort() = Unit
    open fun onFailure(result: StateResult) = Unit
    open fun onNotFound() = Unit
    open fun onDeleteByCloud() = Unit
    open fun onComplete() = Unit
    open fun onFinish() = Unit
    open fun onUploaded() = Unit
    open fun onUploadError(result: StateResult) = Unit
    open fun onDownloaded() = Unit
    open fun onDownloadError(result: StateResult) = Unit

    // Hooks that nothing in the build calls.
    open fun onDisconnected() = Unit
    open fun onDestroy() = Unit
}
