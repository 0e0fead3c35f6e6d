package app.auth2

import androidx.fragment.app.FragmentActivity
import io.belledex.travelboast.PreferencesStorage
import io.belledex.travelboast.TravelBoastApplication

/** The internal test sign-in: one of three internal users, picked in InternalAuthDialog and kept under INTERNAL_USER_AUTH. */
class AuthManager(application: TravelBoastApplication) : AuthSession() {
    enum class InternalUser { USER_1, USER_2, USER_3 }

    private val settings = PreferencesStorage(application)
    var currentUser: InternalUser? = null
    /** Told when the dialog closes: whether a user is signed in. */
    var onAuthResult: ((Boolean, AuthToken?) -> Any?)? = null

    override fun initialize() {
        currentUser = InternalUser.entries.getOrNull(settings.preferences.getInt("INTERNAL_USER_AUTH", 0) - 1)
    }

    /** Shows the dialog with the current user picked; OK signs in the picked one, or out with <None>. */
    fun showDialog(activity: FragmentActivity): InternalAuthDialog {
        val dialog = InternalAuthDialog(activity, (currentUser?.ordinal ?: -1) + 1)
        dialog.dialog.setOnDismissListener {
            val picked = InternalUser.entries.getOrNull(dialog.userSpinner.selectedItemPosition - 1)
            if (dialog.confirmed) {
                if (picked != null) {
                    currentUser = picked
                    settings.preferences.edit().putInt("INTERNAL_USER_AUTH", picked.ordinal + 1).apply()
                    onSessionCleared?.invoke()
                } else {
                    signOut()
                }
            }
            onAuthResult?.invoke(dialog.confirmed && picked != null, null)
        }
        dialog.dialog.show()
        return dialog
    }

    override fun isLoggedIn(): Boolean = currentUser != null

    override fun currentToken(): String? = currentUser?.let { "internal_" + it.name.lowercase() }

    override val user: AuthUser?
        get() = currentUser?.let { AuthUser(currentToken()!!, it.name, "", "") }

    override fun signOut() {
        currentUser = null
        settings.preferences.edit().putInt("INTERNAL_USER_AUTH", 0).apply()
        onSessionCleared?.invoke()
        onSignOutComplete?.invoke()
    }
}
