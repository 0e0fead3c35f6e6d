package auth

import android.app.Application

/**
 * Signs the user in and out. listeners run whenever the signed-in state changes, after the
 * state callback.
 */
class AuthManager(val application: Application) {

    val listeners = ArrayList<() -> Unit>()
    var stateCallback: (() -> Unit)? = null
        private set

    fun setStateCallback(callback: () -> Unit) {
        stateCallback = callback
    }
}
