/*
 * Pushes the route list's toolbar below the status bar: on each insets pass its top margin becomes
 * the top system-window inset, and the insets are returned unconsumed.
 */
package app.route.listeners

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.core.view.updateLayoutParams
import io.belledex.travelboast.user.RouteListFragment

internal class TopInsetsListener(private val fragment: RouteListFragment) :
    View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        fragment.binding!!.toolbar.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = insets.systemWindowInsetTop
        }
        return insets
    }
}
