package callenor

/**
 * State that represents an upload error of the loaded route.
 */
class UploadingErrorState(val error: RouteState.StateResult) : RouteState() {

    override val name = "UploadingError"
    override val isRetryable = true
    override val isActive = true

    override fun onStart() = transitionTo(DeviceCalleNor())
    override fun onCancel() = clearCloudState()
    override fun onDisconnected() = transitionTo(DeadState())
    override fun onResume() = transitionTo(DeviceCalleNor())

    override fun canUpload() = isUploadRequired()

    override fun onRetry() {
        if (isUploadRequired()) transitionTo(UploadingToWebState())
    }

    override fun onDestroy() {
        clearCloudState()
        transitionTo(DeviceCalleNor())
    }

    /**
     * A route with no handler yet never triggers an upload.
     */
    fun isUploadRequired(): Boolean {
        if (!hasRoute()) return false
        val result = handler.owner
        // Upload is needed when there is no cloudId yet.
        return result.cloudId.isEmpty()
    }
}
