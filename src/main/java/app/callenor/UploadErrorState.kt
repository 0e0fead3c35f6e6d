/*
 * Upload-error state of the route state machine: it reports itself retryable, back, clear and
 * reset lead to a clear event, cancel leads to a dead state, and retry proceeds only when the
 * route has changed.
 */
package app.callenor

import io.belledex.travelboast.StoredRoute

class UploadErrorState(val listener: RouteState.Listener) : RouteState() {
    val stateName: String = "UploadingError"
    val retryable: Boolean = true

    override fun onBack() {
        transitionTo(ClearEvent())
    }

    override fun name(): String {
        return stateName
    }

    override fun isRetryable(): Boolean {
        return retryable
    }

    override fun hasRouteChanged(): Boolean {
        // Offline or busy counts as unchanged; otherwise a route never uploaded, or renamed since
        // its upload, counts as changed.
        if (isOnline() && !isBusy()) {
            val route = session().route as StoredRoute
            val uploadedName = route.syncInfo.uploadedName
            if (uploadedName == null || route.routeName != uploadedName) {
                return true
            }
        }
        return false
    }

    override fun onStop() {
        cancelJob()
    }

    override fun onCancel() {
        transitionTo(DeadState())
    }

    override fun onClear() {
        transitionTo(ClearEvent())
    }

    override fun onRetry() {
        if (hasRouteChanged()) {
            transitionTo(RetryEvent())
        }
    }

    override fun onReset() {
        cancelJob()
        transitionTo(ClearEvent())
    }
}
