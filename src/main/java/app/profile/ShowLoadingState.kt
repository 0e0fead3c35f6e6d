/*
 * Shows the error text and avatar container and hides the title, and is skipped when the binding
 * is null.
 */
package app.profile

import android.view.View

class ShowLoadingState : (ProfileFragment) -> Unit {
    override operator fun invoke(f: ProfileFragment) {
        f.binding?.run {
            errorText.visibility = View.VISIBLE
            titleText.visibility = View.GONE
            avatarContainer.visibility = View.VISIBLE
        }
    }
}
