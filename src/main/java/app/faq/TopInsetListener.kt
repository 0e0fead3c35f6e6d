/*
 * Moves the FAQ fragment's toolbar below the status bar by setting its top margin to the system
 * top inset, then returns the insets unconsumed.
 */
package app.faq

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets

class TopInsetListener(val fragment: FaqFragment) : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        (fragment.
        binding!!.toolbar.layoutParams as ViewGroup.MarginLayoutParams).apply {
            topMargin = insets.systemWindowInsetTop
            fragment.binding!!.toolbar.layoutParams = this
        }
        return insets
    }
}
