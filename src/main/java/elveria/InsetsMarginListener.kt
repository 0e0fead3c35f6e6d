package elveria

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import io.belledex.travelboast.subscription.SubscriptionActivity

/**
 * Mode 0 casts target to ElveRiaFragment and needs its binding to be set. Any other mode casts
 * target to SubscriptionActivity. A target that doesn't match the mode throws ClassCastException.
 */
class InsetsMarginListener(private val target: Any, private val mode: Int) :
    View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets =
        when (mode) {
            0 -> {
                val fragment = target as ElveRiaFragment
                val binding = fragment.binding!!
                val toolbar = binding.toolbar
                val top = insets.systemWindowInsetTop
                val params = toolbar.layoutParams as ViewGroup.MarginLayoutParams
                // The margin is replaced, not added to, so repeated inset passes never stack up.
                params.topMargin = top
                toolbar.layoutParams = params
                // The insets are returned unconsumed, so child views still receive them.
                insets
            }
            else -> {
                val activity = target as SubscriptionActivity
                val binding = activity.binding
                val container = binding.bottomContainer
                val bottom = insets.systemWindowInsetBottom
                val params = container.layoutParams as ViewGroup.MarginLayoutParams
                params.bottomMargin = bottom
                container.layoutParams = params
                insets
            }
        }
}
