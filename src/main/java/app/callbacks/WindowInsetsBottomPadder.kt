/*
 * Keeps a view's bottom padding at a fixed base plus the navigation bar's bottom inset, leaving
 * the other paddings unchanged.
 */
package app.callbacks

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

class WindowInsetsBottomPadder(
    val baseBottomPadding: Int
) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val navInsets = insets.getInsets(2) // WindowInsetsCompat.Type.navigationBars()
        // Built from the base each time rather than from the current padding, so repeated inset
        // passes do not add up; base 16 with inset 48 gives 64.
        val newBottomPadding = baseBottomPadding + navInsets.bottom

        view.setPadding(
            view.paddingLeft,
            view.paddingTop,
            view.paddingRight,
            newBottomPadding
        )
        // Returned unchanged, so nothing is consumed here.
        return insets
    }
}
