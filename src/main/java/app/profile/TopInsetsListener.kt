/*
 * Sets the account fragment's toolbar top margin to the system window's top inset, so the toolbar
 * clears the top system area.
 */
package app.profile

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets

class TopInsetsListener(val fragment: AccountFragment) :
    View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        // Throws if the fragment's binding is null when insets arrive.
        val toolbar = fragment.binding!!.toolbar
        val systemWindowInsetTop = insets.systemWindowInsetTop
        val params = toolbar.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = systemWindowInsetTop
        toolbar.layoutParams = params
        return insets
    }
}
