package callenor

import app.capture.RouteActionHandler

class DeviceCalleNor : RouteState() {

    override val name: String = "Device"

    override val isActive: Boolean = true

    /**
     * An existing route counts as outdated when it has no cloud id yet, or when directoryName
     * differs from it.
     */
    override fun shouldSync(): Boolean =
        hasRoute()
            && isOnline().not()
            && actionHandler().owner.run {
        storage.cloudId == null || directoryName != storage.cloudId
    }

    override fun onStart() {
        syncIfOutdated()
    }

    override fun onStop() {
        cancelSync()
    }

    /**
     * Moves to SyncingState only when a route exists, the device is online and the route is
     * outdated.
     */
    fun syncIfOutdated() {
        if (hasRoute() && isOnline()) {
            if (actionHandler().owner.run { storage.cloudId == null || directoryName != storage.cloudId }) {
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

    override fun onNetworkRestored() {
        syncIfOutdated()
    }

    override fun onDestroy() {
        cancelSync()
    }

    override fun retrySyncIfNeeded() {
        if (shouldSync()) {
            transitionTo(SyncingState())
        }
    }
}
