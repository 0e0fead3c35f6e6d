/*
 * Turns a delete-user exception into a failure UserResult and publishes it; HTTP errors carry
 * their status code, all others a null code.
 */
package app.callenor

import retrofit2.HttpException

class DeleteUserErrorCoroutine(private val userManager: UserManager) {
    fun handle(e: Throwable) {
        val message = if (e is HttpException) {
            "${e.code()} ${e.message()}"
        } else {
            e.message ?: "null"
        }
        val code: Int? = if (e is HttpException) e.code() else null
        val failure = UserManager.UserResult.UserResultFailure(message, code)
        userManager.publish(UserManager.UserResult(failure))
    }
}
