/*
 * Dialog button handler that clears the fragment's current auth session, which must be an
 * AuthSession, then dismisses the dialog.
 */
package app.profile

import android.content.DialogInterface
import app.auth.AuthSession

class LogoutClickListener(val fragment: AccountFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val authSession = fragment.authManager.current
        (authSession as AuthSession).clearSession()
        dialog.dismiss()
    }
}
