/*
 * Runs one of three actions on a target object, chosen by kind. Kind 0 resets a MapActivity's
 * direction and delay counter while editing is unlocked. Kind 1 compares the auth client's
 * signed-in state with the storage's cached flag and, on a change, tells every stored and pending
 * route geometry. Any other kind returns the target's iterator.
 */
package app.handlers

import app.auth.AuthSession
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.RoutesStorage

class MapPauseTask(val target: Any, val kind: Int) : () -> Any {

    override fun invoke(): Any {
        when (kind) {
            0 -> {
                val activityKind = target as MapActivity
                // While the edit lock is held the direction and counter stay as they are.
                if (!activityKind.editLock.isLocked) {
                    activityKind.setDirection(MapActivity.Direction.TO)
                    val qualityAdvisor = activityKind.delayManager
                    qualityAdvisor.counter = 0
                }
                return Unit
            }
            1 -> {
                // Notify all routes when the authentication state changes
                val storage = target as RoutesStorage
                val currentSignedIn = (storage.repository.client as AuthSession).isAuthenticated()
                // Acts only on a transition, so repeated calls with the same auth state do
                // nothing.
                if (currentSignedIn != storage.ready) {
                    storage.ready = currentSignedIn
                    if (currentSignedIn) {
                        // Both the route list and the pending-route map are walked under
                        // storage.lock, so they are notified as one step.
                        synchronized(storage.lock) {
                            for (route in dn.u_2.U(storage.routes)) {
                                route.routeGeometry.onSignedIn()
                            }
                            for ((key, value) in storage.pendingRoutes.entries) {
                                value.routeGeometry.onSignedIn()
                            }
                        }
                    } else {
                        synchronized(storage.lock) {
                            for (route in dn.u_2.U(storage.routes)) {
                                route.routeGeometry.onSignedOut()
                            }
                            for ((key, value) in storage.pendingRoutes.entries) {
                                value.routeGeometry.onSignedOut()
                            }
                        }
                    }
                }
                return Unit
            }
            else -> {
                // target must be an Iterable, or the cast fails.
                val result = target as Iterable<*>
                return result.iterator()
            }
        }
    }
}
