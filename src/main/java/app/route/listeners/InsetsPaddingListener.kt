/*
 * Pads a view by its fixed top and bottom padding plus the status-bar height (only when
 * useTopInset) and the navigation-bar height, keeping its left and right padding.
 */
package app.route.listeners

import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

class InsetsPaddingListener(private val paddingTop: Int, private val paddingBottom: Int, private val useTopInset: Boolean) :
    OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(
        v: View,
        insets: WindowInsetsCompat
    ): WindowInsetsCompat {
        val statusBarHeight = if (useTopInset) insets.getInsets(WindowInsetsCompat.Type.statusBars()).top else 0
        val navigationBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        val top = statusBarHeight + paddingTop
        val bottom = navigationBarHeight + paddingBottom
        v.setPadding(v.paddingLeft, top, v.paddingRight, bottom)
        // Returns the insets unchanged, so they are not consumed here.
        return insets
    }
}
