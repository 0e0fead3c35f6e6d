/*
 * Positions a tutorial image, shifted back by the minimum tooltip size scaled by the given
 * factors. With an offset it is placed relative to the content frame plus that offset, otherwise
 * relative to the centre of the root.
 */
package app.handlers

import android.view.View
import android.widget.ImageView
import app.geometry.Point2D
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R

class TutorialAnimationUpdater(
    val mapActivity: MapActivity,
    val tutorialOffset: Point2D?,
    val centerActivity: MapActivity
) : (ImageView, Float, Float) -> Unit {
    override fun invoke(view: ImageView, xFactor: Float, yFactor: Float) {
        val rootPrev = mapActivity.findViewById<View>(android.R.id.content).rootView
        val playSizePrev = TooltipLayoutUtils.getMinSizePx(mapActivity)
        if (tutorialOffset != null) {
            val playPrev = rootPrev.findViewById<View>(R.id.content_framelayout)
            view.x = playPrev.x + tutorialOffset.x.toFloat() - playSizePrev * xFactor
            view.y = playPrev.y + tutorialOffset.y.toFloat() - playSizePrev * yFactor
        } else {
            // Example: a root 1080 wide, minimum size 100 and xFactor 0.5 give x = 540 - 50 = 490,
            // centring the view horizontally.
            view.x = centerActivity.rootWidth * 0.5f - playSizePrev * xFactor
            view.y = centerActivity.rootHeight * 0.5f - playSizePrev * yFactor
        }
    }
}
