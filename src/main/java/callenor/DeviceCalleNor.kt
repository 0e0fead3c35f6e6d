package callenor

import app.capture.RouteActionHandler

class DeviceCalleNor : RouteState() {

    override val name: String = "Device"

    override val isActive: Boolean = true

    /**
     * A route counts as outdated when it has no cloud id yet.
     */
    override fun shouldSync(): Boolean =
        canDelete()
            && isOnline()
            && handler.owner.cloudId.isEmpty()

    override fun onStart() {
        syncIfOutdated()
    }

    /**
     * Moves to SyncingState only when sync may run, the device is online and the route is
     * outdated.
     */
    fun syncIfOutdated() {
        if (canDelete() && isOnline()) {
            if (handler.owner.cloudId.isEmpty()) {
                transitionTo(SyncingState())
            }
        }
    }

    /**
     * A disconnect always ends in DeadState, whatever the sync status.
     */
    override fun onDisconnected() {
        transitionTo(DeadState())
    }

    override fun onRouteUpdate(h: RouteActionHandler) {
        // The base update runs first, so the outdated check sees the new route.
        super.onRouteUpdate(h)
        syncIfOutdated()
    }

    override fun onResume() {
        syncIfOutdated()
    }

    override fun onRetry() {
        if (shouldSync()) {
            transitionTo(SyncingState())
        }
    }
}
