package elveria.chat

import java.io.File

class ChatCallback(
    private val owner: Any,
    private val kind: Int
) : Function2<Any?, Any?, Unit> {

    override fun invoke(first: Any?, second: Any?) {
        when (kind) {
            0 -> {
                val targetVm = owner as ChatViewModel
                val id = first as String
                val path = second as File
                
                val threadAction = ReplaceEntryTask(targetVm, id, path)
                targetVm.mainHandler.post(threadAction)
            }
            // The other kind is made by app.handlers.AuthDialogAction, not in the build, on an
            // absent app.auth.SessionManager.
            else -> {
                // val channel = owner as SessionManager
                // val userType = first as SessionManager.InternalUser?
                // val success = second as Boolean
                //
                // if (success) {
                //     if (userType != null) {
                //         channel.currentUser = userType
                //
                //         val sessionPrefs = channel.settings
                //         val indexCode = when (userType) {
                //             SessionManager.InternalUser.USER_1 -> 1
                //             SessionManager.InternalUser.USER_2 -> 2
                //             SessionManager.InternalUser.USER_3 -> 3
                //             else -> 0
                //         }
                //         sessionPrefs.prefs.edit().putInt("INTERNAL_USER_AUTH", indexCode).apply()
                //
                //         channel.onSessionCleared?.invoke()
                //     } else {
                //         channel.resetSession()
                //     }
                // }
                //
                // channel.onAuthResult?.invoke(success && userType != null, null)
            }
        }
    }
}
