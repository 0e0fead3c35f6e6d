/*
 * Asks the server whether a username is taken and delivers the answer to the callback on the main
 * thread. The lookup runs on the IO dispatcher. Errors are converted to an API exception where
 * possible and passed to a notifier, so the callback receives nothing when the request fails.
 */
package app.profile

import io.belledex.travelboast.callenor.api.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

internal class UsernameExistsAction(
    private val manager: ProfileManager,
    private val username: String,
    private val callback: UsernameExistsCallback
) {
    suspend fun run() {
        manager.apiHelper.usernameExists(username).flowOn(Dispatchers.IO)
            .catch(UsernameExistsErrorHandler()::invoke)
            .collect(UsernameExistsCollector(callback))
    }

    private class UsernameExistsErrorHandler {
        suspend operator fun invoke(collector: FlowCollector<Boolean>, error: Throwable) {
            val resolved = ApiException.tryFromHttpException(error) ?: error
            GlobalScope.launch(Dispatchers.Main) {
                UsernameExistsErrorNotifier(resolved).run()
            }
        }
    }

    private class UsernameExistsErrorNotifier(private val error: Throwable) {
        suspend fun run() {
            // Nothing is done with the error here.
        }
    }

    private class UsernameExistsCollector(private val callback: UsernameExistsCallback) :
        FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            // Each emitted value starts its own main-thread coroutine, so the callback runs after
            // emit returns rather than inside the flow.
            GlobalScope.launch(Dispatchers.Main) {
                UsernameExistsHandler(callback, value).run()
            }
        }
    }
}
