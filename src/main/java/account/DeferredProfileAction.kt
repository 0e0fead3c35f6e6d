/*
 * Runs one of three deferred actions chosen by kind, after casting target to the type that action
 * needs, so a target of the wrong type throws ClassCastException. Kind 0 syncs a ProfileManager
 * with its auth provider, kind 1 makes two calls on a player, and any other kind toggles playback.
 */
package account

import io.belledex.travelboast.user.api.RetrofitBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.mediaedit.VideoPlayerController

// The kind selects which deferred action runs on the target.
class DeferredProfileAction(
    private val target: Any,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val manager = target as ProfileManager
                val provider = manager.authManager.activeProvider
                // When logged out, the saved profile key, the user and the pending update are all
                // cleared and no fetch starts.
                if (!provider.isLoggedIn()) {
                    manager.storage.preferences.edit().putString("LAST_PROFILE", null).apply()
                    manager.setUser(null)
                    manager.setPendingUpdate(null)
                    return
                }
                val token = provider.currentToken()
                RetrofitBuilder.setAuthToken(token)
                // A fetch runs on the IO dispatcher only when cachedName differs from the
                // provider's current token.
                if (manager.cachedName != provider.currentToken()) {
                    manager.coroutineScope.launch(
                        Dispatchers.IO,
                        block = FetchProfileCoroutine(manager, null)
                    )
                }
            }
            1 -> {
                val player = target as androidx.media3.exoplayer.e_2
                player.a0(5, 0L)
                player.z()
            }
            else -> (target as VideoPlayerController).togglePlayback()
        }
    }
}
