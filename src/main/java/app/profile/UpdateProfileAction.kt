/*
 * Sends a profile update to the server and applies the result. On success, the returned user
 * replaces the cached one, the pending update request is cleared and the success callback runs on
 * the main thread. On failure, the error is converted to an API exception where possible and
 * reaches the failure callback on the main thread. The request runs on the IO dispatcher, while
 * collection stays in the caller's context.
 */
package app.profile

import elveria.RouteImageFunction
import app.faq.DispatchFunction
import io.belledex.travelboast.callenor.api.ApiException
import io.belledex.travelboast.user.api.MyUser
import io.belledex.travelboast.user.api.UpdateMyUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

internal class UpdateProfileAction(
    private val manager: ProfileManager,
    private val user: UpdateMyUser,
    private val onFailure: DispatchFunction,
    private val onSuccess: RouteImageFunction
) {
    suspend fun run() {
        manager.apiHelper.updateUser(user).flowOn(Dispatchers.IO)
            .catch(UpdateProfileErrorHandler(onFailure)::invoke)
            .collect(UpdateProfileCollector(manager, onSuccess))
    }

    private class UpdateProfileErrorHandler(private val onFailure: DispatchFunction) {
        suspend operator fun invoke(collector: FlowCollector<MyUser?>, error: Throwable) {
            val resolved = ApiException.tryFromHttpException(error) ?: error
            GlobalScope.launch(Dispatchers.Main) {
                UpdateProfileErrorNotifier(onFailure, resolved).run()
            }
        }
    }

    private class UpdateProfileErrorNotifier(private val onFailure: DispatchFunction, private val error: Throwable) {
        suspend fun run() {
            onFailure.invoke(error)
        }
    }

    private class UpdateProfileCollector(
        private val manager: ProfileManager,
        private val onSuccess: RouteImageFunction
    ) : FlowCollector<MyUser?> {
        override suspend fun emit(value: MyUser?) {
            // The user is set before the pending request is cleared, so listeners see the new user
            // first. A null result also clears the cached user.
            manager.setCurrentUser(value)
            manager.setPendingUpdateRequest(null)
            val resolvedValue = value
            GlobalScope.launch(Dispatchers.Main) {
                UpdateProfileHandler(onSuccess, resolvedValue).run()
            }
        }
    }
}
