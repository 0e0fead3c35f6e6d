/*
 * Sets the layout's top margin to the system window top inset plus a fixed extra amount; an inset
 * of 63 and an extra of 56 give 119. The layout params must be MarginLayoutParams.
 */
package app.profile

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.constraintlayout.widget.ConstraintLayout

class InsetTopOffsetListener(
    private val layout: ConstraintLayout,
    private val extraTopMargin: Int
) : View.OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        val insetTop = insets.systemWindowInsetTop
        val layoutParams = layout.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = insetTop + extraTopMargin
        layout.layoutParams = layoutParams

        return insets
    }
}
