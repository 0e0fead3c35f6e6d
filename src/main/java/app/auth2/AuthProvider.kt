package app.auth2

import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GetTokenResult

/** Google and Apple sign-in through Firebase Authentication; the ID token is what the API clients send. */
class AuthProvider : AuthSession() {
    enum class Provider(val id: String) { GOOGLE("google.com"), APPLE("apple.com") }

    var provider = Provider.GOOGLE
    var currentUser: FirebaseUser? = null
    var idToken: String? = null
    /** Told when a sign-in ends: whether a user is signed in by then, and the error of a failed one. */
    var resultCallback: ((Boolean, AuthToken?) -> Any?)? = null

    override fun initialize() {
        FirebaseAuth.getInstance().currentUser?.let { it.getIdToken(false).addOnCompleteListener(AuthTaskListener(this, it)) }
    }

    /** Signs in with [provider]; the callback hears of it before the ID token comes (AuthTaskListener). */
    fun addListener(callback: (Boolean, AuthToken?) -> Any?) {
        resultCallback = callback
        FirebaseAuth.getInstance().signInWithProvider(provider.id).addOnCompleteListener { task ->
            var error: AuthToken? = null
            val user = if (task.isSuccessful) task.result else null
            if (user != null) {
                user.getIdToken(true).addOnCompleteListener(AuthTaskListener(this, user))
            } else {
                currentUser = null
                idToken = null
                task.exception?.message?.let { error = AuthToken(it) }
            }
            resultCallback?.invoke(currentUser != null, error)
        }
    }

    override fun isLoggedIn(): Boolean = currentUser != null && idToken != null

    override fun currentToken(): String? = idToken

    override val user: AuthUser?
        get() = currentUser?.let { AuthUser(idToken ?: "", it.displayName ?: "", it.email ?: "", it.photoUrl ?: "") }

    override fun signOut() {
        FirebaseAuth.getInstance().signOut()
        currentUser = null
        idToken = null
        onSessionCleared?.invoke()
        onSignOutComplete?.invoke()
    }

    companion object {
        /** The ID token of a signed-in user came (or not): the session changes. */
        fun handleTask(provider: AuthProvider, user: FirebaseUser, task: Task<GetTokenResult>) {
            provider.currentUser = if (task.isSuccessful) user else null
            provider.idToken = if (task.isSuccessful) task.result.token else null
            provider.onSessionCleared?.invoke()
        }
    }
}
