package app.auth2

import account.MiscAction
import app.callbacks.DeferredActionRunner
import io.belledex.travelboast.TravelBoastApplication

/**
 * Starts with firebaseProvider active. Both sessions are initialized last, so every field is
 * already assigned while the shared callbacks hold this coordinator.
 */
class AuthCoordinator(application: TravelBoastApplication) {
    val firebaseProvider: AuthProvider
    val sessionProvider: AuthManager
    val listeners: ArrayList<() -> Unit>
    val pendingListeners: ArrayList<() -> Unit>
    var activeProvider: AuthSession

    init {
        // Both providers share the same callback instances
        val deferredAction = DeferredActionRunner(this, 2)
        val miscAction = MiscAction(this, 2)

        firebaseProvider = AuthProvider().apply {
            onSessionCleared = deferredAction
            onSignOutComplete = miscAction
        }

        sessionProvider = AuthManager(application).apply {
            onSessionCleared = deferredAction
            onSignOutComplete = miscAction
        }

        listeners = ArrayList()
        pendingListeners = ArrayList()
        activeProvider = firebaseProvider

        for (session in listOf<AuthSession>(firebaseProvider, sessionProvider)) {
            session.initialize()
        }
    }

    /**
     * Only appends. Adding the same lambda twice registers it twice.
     */
    fun addListener(listener: () -> Unit) {
        listeners += listener
    }
}
