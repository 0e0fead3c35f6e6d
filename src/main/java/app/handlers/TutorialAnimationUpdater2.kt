/*
 * Positions an ImageView from scale factors. With a tutorial step, the view goes to that point
 * inside the content frame, shifted by 30dp on each axis and pulled back by the scale times the
 * minimum tooltip size. Without a step, it is placed around the centre of the map activity's root,
 * pulled back by the scale times its measured height.
 */
package app.handlers

import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R
import app.geometry.Point2D

class TutorialAnimationUpdater2(val activity: MapActivity, val tutorialStep: Point2D?, val mapActivity: MapActivity) : (ImageView, Float, Float) -> Unit {

    override fun invoke(view: ImageView, scaleX: Float, scaleY: Float) {
        val decorView: View = activity.findViewById<View>(android.R.id.content)!!.rootView
        if (tutorialStep != null) {
            // Converts 30dp to pixels for the current display density, once for each axis.
            val xOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, activity.resources.displayMetrics)
            val yOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, activity.resources.displayMetrics)

            val layout = decorView.findViewById<View>(R.id.content_framelayout)!!
            val minTooltipMapHeight = TooltipLayoutUtils.getMinSizePx(activity)
            view.x = layout.x + tutorialStep.x.toFloat() + xOffset - scaleX * minTooltipMapHeight
            view.y = layout.y + tutorialStep.y.toFloat() + yOffset - scaleY * minTooltipMapHeight
        } else {
            // The measured height is used for both axes, so the x shift also depends on height.
            view.x = mapActivity.rootWidth * 0.5f - scaleX * view.measuredHeight
            view.y = mapActivity.rootHeight * 0.5f - scaleY * view.measuredHeight
        }
    }
}
