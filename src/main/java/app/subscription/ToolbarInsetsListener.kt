/*
 * Serves as the window-insets listener for SubscriptionFragment. Each dispatch reads the
 * fragment's binding, so insets must not arrive before binding is set. It returns the insets it
 * was given so they pass on.
 */
package app.subscription

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.appcompat.widget.Toolbar

/**
 * Sets the toolbar's top margin to the top system window inset.
 */
internal class ToolbarInsetsListener(fragment: SubscriptionFragment) : View.OnApplyWindowInsetsListener {
    private val fragment = fragment

    override fun onApplyWindowInsets(view: View, windowInsets: WindowInsets): WindowInsets {
        (fragment.binding!!.toolbar as Toolbar).let {
            (it.layoutParams as ViewGroup.MarginLayoutParams).apply {
                // Reassigning layoutParams below, instead of only editing the object, makes the
                // toolbar apply the new margin.
                topMargin = windowInsets.systemWindowInsetTop
            }.also { layoutParams ->
                it.layoutParams = layoutParams
            }
        }
        return windowInsets
    }
}
