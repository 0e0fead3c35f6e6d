/*
 * Whenever insets are applied, sets the bottom margin of the activity's divider to the bottom
 * system window inset so it stays clear of the bars, then returns the insets unchanged.
 */
package app.callbacks

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import io.belledex.travelboast.MapActivity

class BottomInsetsListener(val activity: MapActivity) : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
        MapActivity.MAP_KEYS
        val divider = activity.binding.divider
        val bottom = insets.systemWindowInsetBottom
        val params = divider.layoutParams as ViewGroup.MarginLayoutParams
        params.bottomMargin = bottom
        // Assigning layoutParams again makes the view lay itself out with the new margin.
        divider.layoutParams = params
        return insets
    }
}
