/*
 * Sends an UpdateMyUser through apiHelper, running the upstream on Dispatchers.IO. Each emitted
 * MyUser is stored in user, clears pendingUpdate and is posted to onSuccess on the main thread. A
 * failure is turned into an ApiException when possible and posted to onError, and catch ends the
 * flow so collect returns normally.
 */
package account

import io.belledex.travelboast.callenor.api.ApiException
import io.belledex.travelboast.user.api.MyUser
import io.belledex.travelboast.user.api.UpdateMyUser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

suspend fun ProfileManager.updateProfile(
    user: UpdateMyUser,
    onError: (Throwable) -> Unit,
    onSuccess: (MyUser) -> Unit
) {
    (apiHelper.updateUser(user).flowOn(Dispatchers.IO)
            .catch {
                val error = ApiException.tryFromHttpException(it) ?: it
                GlobalScope.launch(Dispatchers.Main) {
                    onError(error)
                }
            }
            ).collect {
            this.user = it
            pendingUpdate = null
            GlobalScope.launch(Dispatchers.Main) {
                onSuccess(it)
            }
        }
}
