/*
 * Positions a tutorial tooltip text view on the map activity.
 */
package app.handlers

import android.widget.TextView
import app.geometry.Point2D
import io.belledex.travelboast.MapActivity

class TutorialHintBinder(
    val tutorial: Point2D?,
    val mapActivity: MapActivity
) : Function1<Any?, Any?> {
    override fun invoke(view: Any?): Any? {
        val textView = view as TextView
        TooltipLayoutUtils.positionTooltip(
            mapActivity,
            textView,
            if (tutorial != null) {
                (tutorial.y - TooltipLayoutUtils.dpToPx(
                    120,
                    mapActivity
                )).toFloat()
            } else {
                TooltipLayoutUtils.dpToPx(
                    150,
                    mapActivity
                ).toFloat()
            }
        )
        return Unit
    }
}
