/*
 * Holds the signed-in user's profile in memory, falls back to the last stored profile, and keeps
 * the profile in step with authentication. The auth callback either sets the API token and
 * launches a fetch on the given scope, or clears state on sign-out. Fetched or updated users pass
 * through setCurrentUser, which notifies every registered listener. The action classes in this
 * package reach the API through apiHelper and report results through the internal setters.
 */
package app.profile

import android.content.Context
import app.auth.AuthStore
import io.belledex.travelboast.PreferencesStorage
import io.belledex.travelboast.user.api.ApiHelperImpl
import io.belledex.travelboast.user.api.MyUser
import io.belledex.travelboast.user.api.RetrofitBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import java.io.File

class ProfileManager(
    context: Context,
    private val coroutineScope: CoroutineScope,
    private val authStore: AuthStore
) {
    data class UpdateRequest(
        var username: String? = null,
        var displayName: String? = null,
        var profilePicture: File? = null
    )

    private val preferences = PreferencesStorage(context)
    private var currentUser: MyUser? = null
    var pendingUsername: String? = null
    private var pendingUpdateRequest: UpdateRequest? = null
    private val listeners = ArrayList<() -> Unit>()
    private val lock = Any()

    /**
     * Only one profile fetch runs at a time, because each auth change cancels the previous job
     * before replacing it.
     */
    private var profileJob: Job? = null
    internal val apiHelper = ApiHelperImpl(RetrofitBuilder.apiService)
    /**
     * On sign-out this cancels any running fetch, clears the in-memory user and the stored
     * LAST_PROFILE, and notifies listeners. On sign-in the token is set before the fetch is
     * launched, so the request carries it.
     */
    val onAuthChanged = listener@{
        val auth = authStore.get()
        if (!auth.isAuthenticated) {
            profileJob?.cancel()
            profileJob = null
            preferences.sharedPreferences.edit().remove("LAST_PROFILE").apply()
            setCurrentUser(null)
            return@listener
        }
        RetrofitBuilder.setAuthToken(auth.userId)
        profileJob?.cancel()
        profileJob = coroutineScope.launch { fetchProfile() }
    }

    /**
     * Restores the token at construction so that requests made before any auth callback carry it.
     */
    init {
        val auth = authStore.get()
        if (auth.isAuthenticated) RetrofitBuilder.setAuthToken(auth.userId)
    }

    fun getCurrentUser(): MyUser? {
        // Falls back to the last profile stored in the preferences.
        return currentUser ?: preferences.sharedPreferences.getString("LAST_PROFILE", null)
            ?.let { MyUser.fromJsonString(it) }
    }

    internal suspend fun fetchProfile() {
        apiHelper.getUser().flowOn(Dispatchers.IO)
            .catch<MyUser> { }
            .collect { user ->
                setCurrentUser(user)
            }
    }

    internal fun setCurrentUser(user: MyUser?) {
        currentUser = user
        // Listeners run synchronously in the caller's coroutine context, because flowOn moves only
        // the upstream request to IO. The stored LAST_PROFILE is not written here.
        listeners.forEach { it() }
    }

    internal fun setPendingUpdateRequest(request: UpdateRequest?) {
        pendingUpdateRequest = request
        listeners.forEach { it() }
    }
}
