/*
 * Publishes a success UserResult for each true value from the delete flow, and a failure with a
 * fixed message and no status code for each false value.
 */
package app.callenor

import kotlinx.coroutines.flow.FlowCollector

class DeleteUserResultCollector(private val userManager: UserManager) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            val success = UserManager.UserResult.UserResultSuccess()
            userManager.publish(UserManager.UserResult(success))
        } else {
            val message = Exception("failed to delete the user account").message ?: "null"
            val failure = UserManager.UserResult.UserResultFailure(message, null)
            userManager.publish(UserManager.UserResult(failure))
        }
    }
}
