/*
 * Keeps the FaqFragment's divider above the system bars: on each insets pass its bottom margin
 * becomes the bottom system window inset, and the insets are returned unconsumed. The binding must
 * still exist.
 */
package app.faq

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.core.view.updateLayoutParams

class BottomInsetListener(val fragment: FaqFragment) : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        val viewBinding = fragment.binding!!
        val divider = viewBinding.divider
        divider.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            @Suppress("DEPRECATION")
            bottomMargin = insets.systemWindowInsetBottom
        }
        return insets
    }
}
