/*
 * Handles the single reply to an account deletion request: on success the current session, which
 * must be an AuthSession, is logged out; on failure a warning with the HTTP code and message is
 * logged.
 */
package app.handlers

import android.util.Log
import app.auth.AuthSession
import io.belledex.travelboast.TravelBoastNetworkService
import callenor.AccountManager

class AccountDeleteListener(val service: TravelBoastNetworkService) : AccountManager.AccountListener {
    override fun onEvent(event: AccountManager.AccountEvent) {
        val result = event.result
        when (result) {
            is AccountManager.AccountEvent.Success -> {
                val mgr = service.authManager
                val current = mgr.current as AuthSession
                current.logout()
            }
            is AccountManager.AccountEvent.Failure -> {
                val code = result.code
                val msg = result.message
                Log.w("TBNetworkService", "Failed to delete user account: HTTP $code - $msg")
            }
            else -> throw NoWhenBranchMatchedException()
        }

        val cm = service.userManager
        // Removed after either outcome, so each instance reacts to one event only.
        cm.listeners.remove(this)
    }
}
