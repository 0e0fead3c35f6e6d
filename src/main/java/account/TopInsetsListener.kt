/*
 * Each time insets are applied, sets the layout's top margin to the fixed topInset plus the system
 * top inset, for example 16 + 24 gives 40. The insets are returned unchanged.
 */
package account

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams

class TopInsetsListener(
    private val layout: ConstraintLayout,
    private val topInset: Int
) : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        val topInsetValue = insets.systemWindowInsetTop
        layout.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = topInset + topInsetValue
        }
        return insets
    }
}
