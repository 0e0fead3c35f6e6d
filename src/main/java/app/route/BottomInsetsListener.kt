/*
 * Moves the route list's empty view above the bottom system inset by copying that inset into its
 * bottom margin each time window insets are applied, then returns the insets unchanged.
 */
package app.route

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import io.belledex.travelboast.user.RouteListFragment

class BottomInsetsListener(private val owner: RouteListFragment) : View.OnApplyWindowInsetsListener {

    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        owner.binding!!.emptyView.apply {
            val params = layoutParams as ViewGroup.MarginLayoutParams
            params.bottomMargin = insets.systemWindowInsetBottom
            // Reassigning layoutParams makes the view request a new layout with the changed
            // margin.
            layoutParams = params
        }
        return insets
    }
}
