/*
 * Signs out through the auth manager's active provider, then dismisses the dialog.
 */
package account

import android.content.DialogInterface

class LogoutClickListener(private val fragment: AccountFragment) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        fragment.authManager.activeProvider.signOut()
        di.dismiss()
    }
}
