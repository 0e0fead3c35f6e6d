/*
 * Routes one argument to one of three actions, chosen by the type code given at construction. Type
 * 0 passes a Boolean to a BooleanUiCallback. Type 1 closes the map screen's overlays and switches
 * it to the progress gray-out. Any other code wraps an EditText's focus listener for the
 * point-setting screen.
 */
package app.callbacks

import android.widget.EditText
import sm.CollapseAppBarOnFocusListenerCopy
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.PointSettingActivity

class ActionLambda(private val target: Any?, private val type: Int) : (Any?) -> Any? {
    override operator fun invoke(p1: Any?): Any? {
        when (type) {
            0 -> {
                val callback = target as BooleanUiCallback
                callback((p1 as Boolean))
            }
            1 -> {
                val activity = target as MapActivity
                val isActivity = (p1 as Boolean)
                activity.closeOverlays()
                // The state is set before updateGrayOut so that the refresh reads the new value.
                activity.grayOutState = MapActivity.GrayOutState.GRAY_OUT_PROGRESS
                activity.updateGrayOut()
            }
            else -> {
                val activity = target as PointSettingActivity
                val textEditControl = p1 as EditText
                val oldListener = textEditControl.onFocusChangeListener
                // The existing listener is passed into the wrapper instead of being dropped.
                textEditControl.onFocusChangeListener = CollapseAppBarOnFocusListenerCopy(oldListener, activity)
            }
        }
        return Unit
    }
}
