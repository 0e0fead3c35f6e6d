/*
 * Sets the account screen's bottom bar margin to the system window's bottom inset, so the bar
 * clears the bottom system area.
 */
package app.profile

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import io.belledex.travelboast.user.account.AccountActivity

class AccountInsetsListener(val activity: AccountActivity) :
    View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        val bottomBar = activity.binding.bottomBar
        val systemWindowInsetBottom = insets.systemWindowInsetBottom
        val params = bottomBar.layoutParams as ViewGroup.MarginLayoutParams
        // The inset replaces the old margin rather than adding to it, so repeated passes stay
        // stable.
        params.bottomMargin = systemWindowInsetBottom
        bottomBar.layoutParams = params
        return insets
    }
}
