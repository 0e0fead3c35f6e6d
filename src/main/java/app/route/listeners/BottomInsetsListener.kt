/*
 * Lifts the route list's empty view clear of the bottom system bar: on each insets pass its bottom
 * margin becomes the bottom system-window inset, and the insets are returned unconsumed.
 */
package app.route.listeners

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.core.view.updateLayoutParams
import io.belledex.travelboast.user.RouteListFragment

internal class BottomInsetsListener(private val fragment: RouteListFragment) :
    View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        fragment.binding!!.emptyView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            bottomMargin = insets.systemWindowInsetBottom
        }
        return insets
    }
}
