/*
 * Moves the activity's bottom container up by the window's bottom system inset, set as its bottom
 * margin, and passes the insets on unchanged.
 */
package app.subscription

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import io.belledex.travelboast.subscription.SubscriptionActivity

class SubscriptionInsetsListener(private val activity: SubscriptionActivity) :
    View.OnApplyWindowInsetsListener {

  override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
    val m = SubscriptionActivity.DEFAULT_VALUE
    val container = activity.binding.bottomContainer as View
    val bottom = insets.systemWindowInsetBottom

    val layoutParams = container.layoutParams as ViewGroup.MarginLayoutParams
    layoutParams.bottomMargin = bottom
    // Assigning the layout params back is what makes the view take up the new margin.
    container.layoutParams = layoutParams

    return insets
  }
}
