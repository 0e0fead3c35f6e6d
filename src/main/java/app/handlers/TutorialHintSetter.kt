/*
 * Positions a tutorial tip TextView for the map activity, using an offset of -10 dp converted to
 * pixels.
 */
package app.handlers

import android.widget.TextView
import io.belledex.travelboast.MapActivity

class TutorialHintSetter(val activity: MapActivity) : Function1<Any?, Any> {
    override fun invoke(tip: Any?): Any {
        val tip = tip as TextView
        TooltipLayoutUtils.positionTooltip(activity, tip, TooltipLayoutUtils.dpToPx(-10, activity));
        return Unit
    }
}
