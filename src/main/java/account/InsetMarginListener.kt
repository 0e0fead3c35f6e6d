/*
 * Pushes a view clear of the system bars by copying one system window inset into its margin. Side
 * 0 sets the top margin from the top inset, and any other value sets the bottom margin from the
 * bottom inset. The view's layout params must be MarginLayoutParams, and the insets are returned
 * unchanged so other listeners still receive them.
 */
package account

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets

class InsetMarginListener(private val view: View, private val side: Int) : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        if (side == 0) {
            val systemWindowInsetTop = insets.systemWindowInsetTop
            val lp = view.layoutParams as ViewGroup.MarginLayoutParams
            lp.topMargin = systemWindowInsetTop
            view.layoutParams = lp
        } else {
            val systemWindowInsetBottom = insets.systemWindowInsetBottom
            val lp = view.layoutParams as ViewGroup.MarginLayoutParams
            lp.bottomMargin = systemWindowInsetBottom
            view.layoutParams = lp
        }
        return insets
    }
}
