/*
 * One function object serves three callbacks, chosen by variant. 0 shows a Route on the map
 * activity, 1 places a tooltip view, and any other value stores a colour picker's choice and
 * closes it. The target and the value are cast for each variant, so a mismatched pair throws
 * ClassCastException.
 */
package app.handlers

import android.widget.TextView
import io.belledex.travelboast.ColorPickerDialogFragment
import io.belledex.travelboast.MapActivity
import app.route2.Route

/**
 * Callbacks for MapActivity and ColorPickerDialogFragment, selected by variant.
 */
class MapCallbacks(
    val target: Any,
    val variant: Int
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        when (variant) {
            0 -> {
                val activity = target as MapActivity
                val route = value as Route
                // The previous route view is cleared before the new route is drawn and zoomed to.
                activity.resetRouteView()
                activity.showRoute(route)
                activity.zoomToRoute()
            }

            1 -> {
                val activity = target as MapActivity
                val tooltipView = value as TextView
                // The tooltip gets a −10 dp offset, converted to pixels for the activity's
                // density.
                TooltipLayoutUtils.positionTooltip(activity, tooltipView, TooltipLayoutUtils.dpToPx(-10, activity))
            }

            else -> {
                val colorPicker = target as ColorPickerDialogFragment
                val selected = value as Int
                colorPicker.selectedColor = selected
                colorPicker.dismiss()
            }
        }
    }
}
