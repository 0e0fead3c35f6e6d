/*
 * Moves the map toolbar below the status bar by setting its top margin from the window insets each
 * time they are applied.
 */
package app.handlers

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import io.belledex.travelboast.MapActivity

class MapInsetsListener(val activity: MapActivity) : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        val toolbar = activity.binding.toolbar
        val i: Int = insets.systemWindowInsetTop
        val params = toolbar.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = i
        toolbar.layoutParams = params
        // The insets are returned as received, so other views still get them.
        return insets;
    }
}
