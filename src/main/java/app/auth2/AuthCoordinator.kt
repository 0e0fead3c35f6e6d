package app.auth2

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
        // Both providers share the same callback instances: the signed-in session, the Firebase
        // one first (else that one), becomes active before the listeners hear of it; a finished
        // sign-out tells the pending listeners.
        val deferredAction = {
            activeProvider = listOf<AuthSession>(firebaseProvider, sessionProvider).find { it.isLoggedIn() } ?: firebaseProvider
            for (listener in ArrayList(listeners)) listener()
        }
        val miscAction = { for (listener in ArrayList(pendingListeners)) listener() }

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

    /** The route storage's callback, told when a sign-out is done (TravelBoastApplication). */
    fun setStateCallback(callback: () -> Unit) {
        pendingListeners += callback
    }
}
