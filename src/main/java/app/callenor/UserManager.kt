package app.callenor

import android.os.Handler
import android.os.Looper
import app.auth2.AuthCoordinator
import io.belledex.travelboast.callenor.api.ApiHelper
import java.util.concurrent.CopyOnWriteArrayList

/** Deletes the signed-in user's account on the cloud API (DeleteUserCoroutine) and tells its listeners, on the main thread. */
class UserManager(private val authManager: AuthCoordinator, val api: ApiHelper) {

    fun interface Listener {
        fun onResult(result: UserResult)
    }

    class UserResult(val status: Any) {
        class UserResultSuccess
        class UserResultFailure(val message: String, val httpCode: Int?)
    }

    val authSession get() = authManager.activeProvider
    val listeners = CopyOnWriteArrayList<Listener>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun publish(result: UserResult) {
        mainHandler.post { listeners.forEach { it.onResult(result) } }
    }
}
