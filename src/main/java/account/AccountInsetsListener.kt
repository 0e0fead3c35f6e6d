/*
 * Keeps the account container's bottom margin equal to the bottom system window inset, so its
 * content sits above the navigation bar.
 */
package account

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets

import io.belledex.travelboast.user.account.AccountActivity

class AccountInsetsListener(val activity: AccountActivity) : View.OnApplyWindowInsetsListener {

  override fun onApplyWindowInsets(v: View, insets: WindowInsets) : WindowInsets {
    activity.binding.container.apply {
      val bottom = insets.systemWindowInsetBottom
      val params = layoutParams as ViewGroup.MarginLayoutParams
      params.bottomMargin = bottom
      // Reassigning layoutParams applies the changed margin, and the insets are returned
      // unconsumed.
      layoutParams = params
    }
    return insets
  }
}
