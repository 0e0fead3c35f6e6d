/*
 * Handles map hint callbacks. Type 0 refreshes the activity state and ignores its argument. Any
 * other code places the given TextView so that its bottom sits 10dp above the play button.
 */
package app.callbacks

import android.widget.TextView
import io.belledex.travelboast.MapActivity

class MapHintLambda(private val activity: MapActivity, private val type: Int) : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? {
        when (type) {
            0 -> {
                val isVisible = it as Boolean?
                activity.refreshState()
            }
            else -> {
                val view = it as TextView
                val offset = MapLayoutHelper.dpToPx(-10, activity)
                MapLayoutHelper.positionHintView(activity, view, offset)
            }
        }
        return Unit
    }
}
