package app.profile

import kotlinx.coroutines.delay

class UpdateRequestWaiter(private val profileManager: ProfileManager) {

    /**
     * Polls every 5 seconds, refetching the profile, until there is no user, no request, or the
     * request is closed.
     */
    suspend fun await() {
        while (true) {
            val currentUser = profileManager.getCurrentUser() ?: break
            val updateRequest = currentUser.updateRequest
            if (updateRequest == null || updateRequest.closed) break
            delay(5000)
            profileManager.fetchProfile()
        }
    }
}
