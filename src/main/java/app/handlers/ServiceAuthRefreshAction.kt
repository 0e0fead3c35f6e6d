package app.handlers

import android.content.Intent
import auth.AuthProvider
import io.belledex.travelboast.TravelBoastNetworkService
import io.belledex.travelboast.callenor.api.RetrofitBuilder

/**
 * Deferred actions:
 * - kind 0: syncs the network service's auth token with the login state and
 *   starts FETCH_LIST after a login.
 * - kind 1: seeks and resumes a player.
 * - otherwise: returns the wrapped value.
 */
class ServiceAuthRefreshAction(private val owner: Any, private val kind: Int) : () -> Any {
    /**
     * kind 0 expects the network service, kind 1 a player, and any other kind returns owner
     * unchanged.
     */
    override fun invoke(): Any {
        when (kind) {
            0 -> {
                val checkpoint = owner as TravelBoastNetworkService

                val currentLoginStateChangeHandler = checkpoint.authManager
                val isLoggedInNow = (currentLoginStateChangeHandler.provider as AuthProvider).isLoggedIn()
                var now: String? = null
                // The token is read only while logged in; otherwise the Retrofit auth token is
                // cleared to null.
                if (isLoggedInNow) {
                    val d = checkpoint.authManager
                    now = (d.provider as AuthProvider).token()
                }

                // The token is set on every call, even when the login state has not changed.
                RetrofitBuilder.setAuthToken(now)

                // Only a change in login state does further work, so repeated calls in the same
                // state do not start another fetch.
                if (isLoggedInNow != checkpoint.isLoggedIn) {
                    checkpoint.isLoggedIn = isLoggedInNow
                    if (isLoggedInNow) {
                        try {
                            val doDownloadAsynchronously = TravelBoastNetworkService.Command.FETCH_LIST
                            val appContext = Intent(checkpoint, TravelBoastNetworkService::class.java)
                            appContext.putExtra("COMMAND", doDownloadAsynchronously.toString())

                            // If startService throws, isLoggedIn is reset to its previous value,
                            // so the fetch is tried again on the next call.
                            checkpoint.startService(appContext)
                        } catch (e: Exception) {
                            checkpoint.isLoggedIn = false
                        }
                    }
                }

                return Unit
            }
            1 -> {
                val player: x2.g_2 = owner as androidx.media3.exoplayer.e_2
                player.a0(5, 0L)
                player.z()
                return Unit
            }
            else -> return owner
        }
    }
}
