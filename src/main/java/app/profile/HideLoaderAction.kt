/*
 * Hides the profile avatar container, and does nothing when the fragment has no binding.
 */
package app.profile

import android.view.View

class HideLoaderAction : (ProfileFragment) -> Unit {
    override operator fun invoke(f: ProfileFragment) {
        f.binding?.run {
            avatarContainer.visibility = View.GONE
        }
    }
}
