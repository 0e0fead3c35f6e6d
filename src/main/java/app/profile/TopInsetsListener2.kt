/*
 * Sets a view's top margin to the window's top system inset whenever insets are applied, and
 * passes the insets on unchanged.
 */
package app.profile

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets

class TopInsetsListener2(private val view: View) : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        val statusBarSize = insets.systemWindowInsetTop
        // The view's layout params must be MarginLayoutParams, otherwise this cast throws.
        view.layoutParams = (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
            topMargin = statusBarSize
        }
        return insets
    }
}
