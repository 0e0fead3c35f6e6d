/*
 * Sets a view's height to a base height plus the top system window inset and passes the insets on
 * unconsumed.
 */
package app.ui

import android.view.View
import android.view.WindowInsets

class TopInsetHeightListener(private val view: View, private val baseHeight: Int) : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
        // Assigning the params back makes the view lay itself out again at the new height.
        this.view.layoutParams = this.view.layoutParams.apply { height = baseHeight + insets.systemWindowInsetTop }
        return insets
    }
}
