package app.auth2

/**
 * One way of signing in: Firebase's Google and Apple sign-in (AuthProvider) or the internal test
 * users (AuthManager). AuthCoordinator keeps the signed-in one active.
 */
abstract class AuthSession {
    /** Told when the signed-in account changes; AuthCoordinator then picks the active session. */
    var onSessionCleared: (() -> Unit)? = null
    /** Told when a sign-out is done. */
    var onSignOutComplete: (() -> Unit)? = null

    /** Takes up the account signed in at the last start, if any. */
    abstract fun initialize()

    abstract fun isLoggedIn(): Boolean

    /** The token that the API clients send, while signed in. */
    abstract fun currentToken(): String?

    abstract val user: AuthUser?

    abstract fun signOut()

    /** The cloud jobs wait for the sign-in before a request; it is ready once initialize has run. */
    suspend fun awaitReady() = Unit
}
