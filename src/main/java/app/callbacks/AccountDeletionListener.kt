/*
 * Reacts to the result of a user-account deletion request: on success it signs out through the
 * active auth provider, and on failure it logs the HTTP code and message.
 */
package app.callbacks

import android.util.Log
import io.belledex.travelboast.TravelBoastNetworkService
import app.callenor.UserManager

class AccountDeletionListener(val service: TravelBoastNetworkService) : UserManager.Listener {

    override fun onResult(result: UserManager.UserResult) {
        val status = result.status
        when (status) {
            is UserManager.UserResult.UserResultSuccess -> {
                service.authManager.activeProvider.signOut()
            }
            is UserManager.UserResult.UserResultFailure -> {
                Log.w("TBNetworkService", "Failed to delete user account: HTTP ${status.httpCode} - ${status.message}")
            }
        }
        // The listener removes itself after either outcome, so it handles one result only.
        service.userManager.listeners.remove(this)
    }
}
