package callenor

import io.belledex.travelboast.SavedRoute

/**
 * State that represents an upload error of the loaded route.
 */
class UploadingErrorState(val owner: RouteState.StateResult) : RouteState() {

    override val errorType = "UploadingError"
    override val isRetryable = true

    override fun onStart() = setState(DeviceCalleNor())
    override fun onStop() = clearTransient()
    override fun onDisconnected() = setState(DeadState())
    override fun onNetworkRestored() = setState(DeviceCalleNor())

    override fun retrySyncIfNeeded() {
        if (isUploadRequired()) setState(UploadingToWebState())
    }

    override fun onDestroy() {
        clearTransient()
        setState(DeviceCalleNor())
    }

    /**
     * A route that is not ready or is stale never triggers an upload.
     */
    override fun isUploadRequired(): Boolean {
        if (!isReady()) return false
        if (isStale()) return false
        val result = currentResult().value as SavedRoute
        // Upload is needed when there is no cloudId yet or the directory name no longer matches
        // it.
        return result.storage.cloudId == null || result.directoryName != result.storage.cloudId
    }
}
