/*
 * Shows the title and avatar container and hides the error text, and is skipped when the binding
 * is null.
 */
package app.profile

import android.view.View

class ShowContentState : (ProfileFragment) -> Unit {
    override operator fun invoke(f: ProfileFragment) {
        f.binding?.run {
            errorText.visibility = View.GONE
            titleText.visibility = View.VISIBLE
            avatarContainer.visibility = View.VISIBLE
        }
    }
}
