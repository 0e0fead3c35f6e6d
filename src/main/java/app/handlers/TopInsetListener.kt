/*
 * Keeps a container below the system top inset by setting its top margin to that inset, so a 72 px
 * inset gives topMargin 72, and passes the insets on unchanged.
 */
package app.handlers

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.FrameLayout

class TopInsetListener(
    @JvmField val container: FrameLayout
) : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        var bottomMargin: Int = insets.getSystemWindowInsetTop()
        var topInset: View = container
        var insetsTop: ViewGroup.MarginLayoutParams = topInset.getLayoutParams() as ViewGroup.MarginLayoutParams
        insetsTop.topMargin = bottomMargin
        topInset.setLayoutParams(insetsTop)
        return insets
    }
}
