/*
 * Positions a tooltip against the given TextView, offset by -10 dp converted to pixels for the
 * activity, and returns Unit.
 */
package app.handlers

import android.widget.TextView
import io.belledex.travelboast.MapActivity

class TutorialHintAction(val activity: MapActivity) : Function1<Any, Any> {

    override fun invoke(anchorView: Any): Any {
        val view = anchorView as TextView
        TooltipLayoutUtils.positionTooltip(activity, view, TooltipLayoutUtils.dpToPx(-10, activity))
        return Unit
    }
}
