package account

import android.content.Context
import app.auth2.AuthCoordinator
import io.belledex.travelboast.PreferencesStorage
import io.belledex.travelboast.user.api.ApiHelperImpl
import io.belledex.travelboast.user.api.MyUser
import io.belledex.travelboast.user.api.RetrofitBuilder
import io.belledex.travelboast.user.api.copyWithNoUpdateRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import java.io.File

/**
 * The signed-in user's profile from the user server, kept as LAST_PROFILE, and the edit not sent
 * yet. Listeners run on every change, on the thread that made it.
 */
class ProfileManager(context: Context, val authManager: AuthCoordinator) {
    data class UpdateRequest(
        var username: String? = null,
        var displayName: String? = null,
        var profilePicture: File? = null
    )

    @JvmField val storage = PreferencesStorage(context)
    val coroutineScope = CoroutineScope(SupervisorJob())
    /** Made at its first use, so that a setting given before the first sign-in (user.baseUrl) counts. */
    val apiHelper by lazy { ApiHelperImpl(RetrofitBuilder.apiService) }
    val listeners = ArrayList<() -> Unit>()
    /** The token the user was fetched with; another one fetches it again. */
    @JvmField var authToken: String? = null
    private var waitJob: Job? = null
    private var fetchJob: Job? = null

    var user: MyUser? = storage.preferences.getString("LAST_PROFILE", null)?.let { MyUser.fromJsonString(it) }
        set(value) {
            field = value
            listeners.forEach { it() }
        }

    var pendingUpdate: UpdateRequest? = null
        set(value) {
            field = value
            listeners.forEach { it() }
        }

    init {
        authManager.addListener(::onAuthChanged)
        onAuthChanged()
    }

    /**
     * Signed out: the stored profile, the user and the edit go. Signed in: the token goes to the
     * API client before the user is fetched again, which happens only for another token.
     */
    private fun onAuthChanged() {
        val provider = authManager.activeProvider
        if (!provider.isLoggedIn()) {
            fetchJob?.cancel()
            storage.preferences.edit().putString("LAST_PROFILE", null).apply()
            authToken = null
            user = null
            pendingUpdate = null
            return
        }
        RetrofitBuilder.authToken = provider.currentToken()
        if (authToken != provider.currentToken()) {
            fetchJob?.cancel()
            fetchJob = coroutineScope.launch(Dispatchers.IO) { fetchUser() }
        }
    }

    /** Fetches the user; a failure keeps the one there is. */
    suspend fun fetchUser() {
        apiHelper.getUser().flowOn(Dispatchers.IO)
            .catch { }
            .collect(ProfileUserCollector<MyUser>(this))
    }

    /** Fetches the user every 5 s while its update request is open (in moderation). */
    fun awaitUpdateRequest() {
        waitJob?.cancel()
        waitJob = coroutineScope.launch(Dispatchers.IO) {
            while (user?.updateRequest?.closed == false) {
                delay(5000)
                fetchUser()
            }
        }
    }

    /** The closed update request was seen: the server and the user drop it. */
    suspend fun markUpdateRequestSeen() {
        apiHelper.markUpdateRequestSeen().flowOn(Dispatchers.IO)
            .catch { }
            .collect { user = user?.copyWithNoUpdateRequest() }
    }
}
