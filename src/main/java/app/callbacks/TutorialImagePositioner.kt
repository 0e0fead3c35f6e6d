/*
 * With an anchor, offsets a tutorial image from the content frame by factors of
 * MapLayoutHelper.getDefaultOffset. Without one, it places the image against the right screen edge
 * at mid height, and both offsets are scaled by the image's measured height.
 */
package app.callbacks

import android.view.View
import android.widget.ImageView
import geometry.MercatorCoordinate
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R

class TutorialImagePositioner(
    val activity: MapActivity,
    val anchor: MercatorCoordinate?,
    val hostActivity: MapActivity,
) : Function3<ImageView, Float, Float, Unit> {
    override fun invoke(imageView: ImageView, xFactor: Float, yFactor: Float) {
        val rootView = activity.findViewById<View>(android.R.id.content).rootView
        val scale = MapLayoutHelper.getDefaultOffset(activity)
        anchor?.let { coord ->
            val contentFrame = rootView.findViewById<View>(R.id.content_framelayout)
            imageView.x = contentFrame.x + coord.x.toFloat() - (xFactor * scale)
            imageView.y = contentFrame.y + coord.y.toFloat() - (scale * yFactor)
        } ?: run { // Fallback if anchor is null
            // For example, screen width 1080, measured height 200 and xFactor 1 give x = 880;
            // before measurement the height is 0 and the image sits at the right edge.
            imageView.x = hostActivity.screenWidth - (xFactor * imageView.measuredHeight)
            imageView.y = (hostActivity.screenHeight * 0.5f) - (yFactor * imageView.measuredHeight)
        }
    }
}
