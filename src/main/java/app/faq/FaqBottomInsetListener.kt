/*
 * Moves the FAQ activity's primary view above the system bottom inset by setting its bottom
 * margin, and returns the insets unconsumed.
 */
package app.faq

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import io.belledex.travelboast.faq.FaqActivity

class FaqBottomInsetListener(val activity: FaqActivity) : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        (activity.binding.primaryView.layoutParams as ViewGroup.MarginLayoutParams).apply {
            bottomMargin = insets.systemWindowInsetBottom
            // Reassigning layoutParams makes the view lay out again with the new margin.
            activity.binding.primaryView.layoutParams = this
        }
        return insets
    }
}
