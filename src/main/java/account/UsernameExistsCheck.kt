/*
 * Asks the API whether a username exists and hands each Boolean answer to the callback on the main
 * thread. The request flow runs on IO, and errors from it are mapped to ApiException where
 * possible. run suspends until the flow completes.
 */
package account

import io.belledex.travelboast.callenor.api.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

class UsernameExistsCheck(
    val profileManager: ProfileManager,
    val username: String,
    val callback: UsernameExistsCallback,
) {

    suspend fun run() {
        profileManager.apiHelper.usernameExists(username).flowOn(Dispatchers.IO)
                .catch { e: Throwable ->
                    val error = ApiException.tryFromHttpException(e) ?: e
                    // the mapped error is handed to the main thread but not handled further
                    GlobalScope.launch(Dispatchers.Main) {
                        error
                    }
                }
                .collect(UsernameExistsCollector(callback))
    }

    class UsernameExistsCollector(
           val callback: UsernameExistsCallback,
    ) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            // The callback runs later on Main, and emit returns without waiting for it.
            GlobalScope.launch(Dispatchers.Main) {
                callback(value)
            }
        }
    }
}
