package app.callbacks

import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import app.geo.MercatorCoordinate
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R

/**
 * The function to run when animating the hand movement of the tutorial.
 *
 * @param activity          The activity where the hand is to be animated.
 * @param hintPosition      The position of the location hinted by the hand, if any.
 * @param bindingPropertySet2 The activity whose screen values place the hand when there is no
 *                          hint position.
 */
class TutorialAnimationFunction(
    val activity: MapActivity,
    val hintPosition: MercatorCoordinate?,
    val bindingPropertySet2: MapActivity
) : (ImageView, Float, Float) -> Unit {

    /**
     * tx and ty scale an offset subtracted from a base position, so 0 leaves the hand at the base.
     */
    override fun invoke(view: ImageView, tx: Float, ty: Float) {
        val rootView = activity.findViewById<View>(android.R.id.content).rootView
        // A 30 dp offset on each axis places the thumb tip on the target. At density 3 this is 90
        // px.
        val thumbTipOffsetX = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 30.0f, activity.resources.displayMetrics
        )
        val thumbTipOffsetY = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 30.0f, activity.resources.displayMetrics
        )
        if (hintPosition != null) {
            // Place the hand relative to the content frame of the activity.
            val contentFrameLayout = rootView.findViewById<View>(
                R.id.content_framelayout
            )
            val containerMarginDp = MapLayoutHelper.getDefaultOffset(activity)
            // Example: frame x 0, hint x 400, offset 90 px, tx 0.5 and a default offset of 20 give
            // 0 + 400 + 90 − 10 = 480.
            view.x = contentFrameLayout.x + hintPosition.x.toFloat() + thumbTipOffsetX -
                tx * containerMarginDp
            view.y = contentFrameLayout.y + hintPosition.y.toFloat() + thumbTipOffsetY -
                ty * containerMarginDp
        } else {
            // Without a hint, the base is the screen center, and both axes are scaled by the
            // measured height. An unmeasured view therefore gets no shift.
            view.x = bindingPropertySet2.screenCenterX - tx * view.measuredHeight
            view.y = bindingPropertySet2.screenHeight * 0.5f - ty * view.measuredHeight
        }
    }
}
