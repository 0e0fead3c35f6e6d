/*
 * Shows the changes-rejected notice in the profile message area in place of the pending-changes
 * notice, and does nothing while the binding is null.
 */
package account

import android.view.View

class ShowContentStateCallback : (ProfileScreen) -> Unit {
    override fun invoke(fragment: ProfileScreen): Unit {
        fragment.binding?.let { binding ->
            with(binding) {
                pendingChangesMessage.visibility = View.GONE
                changesRejectedMessage.visibility = View.VISIBLE
                messageLayout.visibility = View.VISIBLE
            }
        }
    }
}
