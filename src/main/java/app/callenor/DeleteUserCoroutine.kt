/*
 * Deletes the user once the auth session is ready; the flow's errors and emitted results both end
 * in a published UserResult.
 */
package app.callenor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn

class DeleteUserCoroutine(private val userManager: UserManager) {
    suspend fun run() {
        // The sign-in is ready before the delete request starts.
        userManager.authSession.awaitReady()
        userManager.api.deleteUser()
            .flowOn(Dispatchers.IO)
            .catch { e -> DeleteUserErrorCoroutine(userManager).handle(e) }
            .collect(DeleteUserResultCollector(userManager))
    }
}
