/*
 * Tells the server that the user's update request has been seen, then clears that request from the
 * cached user. The request runs on the IO dispatcher. Failures are converted to an API exception
 * where possible and passed to a notifier on the main thread. Each emitted value triggers the
 * cache update and then a main-thread handler.
 */
package app.profile

import io.belledex.travelboast.callenor.api.ApiException
import io.belledex.travelboast.user.api.copyWithNoUpdateRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

internal class MarkUpdateRequestSeenAction(private val manager: ProfileManager) {
    suspend fun run() {
        manager.apiHelper.markUpdateRequestSeen().flowOn(Dispatchers.IO)
            .catch(MarkUpdateRequestSeenErrorHandler()::invoke)
            .collect(MarkUpdateRequestSeenCollector(manager))
    }

    private class MarkUpdateRequestSeenErrorHandler {
        suspend operator fun invoke(collector: FlowCollector<Boolean>, error: Throwable) {
            // Falls back to the raw throwable when the error is not a convertible HTTP error.
            val resolved = ApiException.tryFromHttpException(error) ?: error
            GlobalScope.launch(Dispatchers.Main) {
                MarkUpdateRequestSeenErrorNotifier(resolved).run()
            }
        }
    }

    private class MarkUpdateRequestSeenErrorNotifier(private val error: Throwable) {
        suspend fun run() {
            // Nothing is done with the error here.
        }
    }

    private class MarkUpdateRequestSeenCollector(private val manager: ProfileManager) :
        FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            val current = manager.getCurrentUser()
            // The emitted Boolean is not checked, so any emission clears the request, and a null
            // user stays null.
            manager.setCurrentUser(if (current != null) copyWithNoUpdateRequest(current) else null)
            GlobalScope.launch(Dispatchers.Main) {
                MarkUpdateRequestSeenHandler(2, null).invokeSuspend(Unit)
            }
        }
    }
}
