/*
 * Deletes the user account once the auth session is ready and publishes the outcome to the manager
 * as a DeleteResult state. The deleteUser flow runs on the IO dispatcher. A thrown exception
 * becomes an Error, and each emitted boolean becomes Deleted when true or Error when false.
 */
package callenor

import app.auth.AuthSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import qp.j_2

/** Waits for the auth session, calls `deleteUser` and translates success/failure into [UserManager.DeleteResult.Deleted] / [UserManager.DeleteResult.Error]. */
internal class DeleteUserJob(private val manager: UserManager) {
    suspend fun run() {
        (manager.session.auth as AuthSession).awaitReady()
        manager.api.deleteUser()
            .flowOn(Dispatchers.IO)
            .catch { e ->
                val code = (e as? j_2)?.a
                // Error text comes from the j_2 fields, else the exception message, else the
                // literal "null"; the code stays null for non-j_2 exceptions.
                manager.setState(UserManager.DeleteResult(UserManager.DeleteResult.Error((e as? j_2)?.let { "${it.a} ${it.b}" } ?: e.message ?: "null", code)))
            }
            .collect { ok ->
                if (ok) {
                    manager.setState(UserManager.DeleteResult(UserManager.DeleteResult.Deleted()))
                } else {
                    manager.setState(UserManager.DeleteResult(UserManager.DeleteResult.Error(Exception("failed to delete the user account").message ?: "null", null)))
                }
            }
    }
}
