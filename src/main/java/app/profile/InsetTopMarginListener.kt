/*
 * Sets the view given to the constructor, rather than v, to a top margin equal to the system
 * window top inset, and returns the insets unchanged.
 */
package app.profile

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets

class InsetTopMarginListener(private val view: View) : View.OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        val insetTop = insets.systemWindowInsetTop
        val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = insetTop
        view.layoutParams = layoutParams

        return insets
    }
}
