/*
 * Places a tutorial hint text view at -80 dp through MapLayoutHelper; any argument that is not a
 * TextView throws on the cast.
 */
package app.callbacks

import android.widget.TextView
import io.belledex.travelboast.MapActivity

class TutorialHintPositioner(
    val activity: MapActivity,
) : (Any?) -> Unit {
    override fun invoke(hintTextView: Any?) {
        MapLayoutHelper.positionHintView(
            activity,
            hintTextView as TextView,
            MapLayoutHelper.dpToPx(-80, activity).toFloat(),
        )
    }
}
