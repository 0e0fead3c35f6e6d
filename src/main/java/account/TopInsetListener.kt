/*
 * Pushes the account toolbar down by the top system-window inset and returns the insets unchanged.
 * binding must be non-null when insets arrive, or the !! throws.
 */
package account

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.core.view.updateLayoutParams

class TopInsetListener(
    val fragment: AccountFragment,
) : View.OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        return fragment.binding!!.run {
            toolbar.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = insets.systemWindowInsetTop
            }
            insets
        }
    }

}
