/*
 * Sets a view's bottom margin to the bottom system window inset and passes the insets on
 * unconsumed.
 */
package app.ui

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets

class BottomInsetMarginListener(private val view: View) : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
        (this.view.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = insets.systemWindowInsetBottom
        // Assigning the same params back makes the view lay itself out again with the new margin.
        this.view.layoutParams = this.view.layoutParams
        return insets
    }
}
