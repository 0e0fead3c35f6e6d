/*
 * Hides the profile screen's message layout, and does nothing while its binding is null.
 */
package account

import android.view.View

class HideLoadingCallback : (ProfileScreen) -> Unit {
    override fun invoke(fragment: ProfileScreen) {
        fragment.binding?.messageLayout?.visibility = View.GONE
    }
}
