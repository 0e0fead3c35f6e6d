package callenor

import app.capture.RouteActionHandler
import io.belledex.travelboast.RoutesStorage
import io.belledex.travelboast.TravelBoastNetworkService

/** SyncingState, as DeviceCalleNor names it. */
typealias SyncingState = UploadingToWebState

/**
 * The state of a route being made on the server (its name and uuid), before its files go
 * (UploadingFilesToWebState).
 */
class UploadingToWebState : RouteState() {

    override val name = "UploadingToWeb"
    override val isActive = true

    override fun enter(handler: RouteActionHandler) {
        super.enter(handler)
        val route = handler.owner
        val storage = route.storage
        // The route has no cloud id here, so the service's UPLOAD_FILES makes it on the server
        // (CreatePartialRouteJob). If the service cannot be started, a failure event is raised
        // instead of the exception escaping enter.
        try {
            TravelBoastNetworkService.NetworkIntents.startAction(storage.app, TravelBoastNetworkService.Command.UPLOAD_FILES, route.routeName)
        } catch (e: Exception) {
            val cause = RoutesStorage.ServiceIntentException("unable to start NetworkService for route upload")
            storage.onEvent(CalleNorManager.CreatePartialRouteUpdate(CalleNorManager.CreatePartialRouteUpdate.Failed(route, cause, null)))
        }
    }

    override fun onUploaded() = transitionTo(UploadingFilesToWebState())

    override fun onUploadError(result: StateResult) = transitionTo(UploadingErrorState(result))

    override fun onCancel() = transitionTo(DeviceCalleNor())
}
