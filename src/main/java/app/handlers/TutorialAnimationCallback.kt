/*
 * Places a tutorial image so that the point at fractions offsetX and offsetY of its size lands on
 * a target.
 */
package app.handlers

import android.view.View
import android.widget.ImageView
import app.geometry.Point2D
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R

class TutorialAnimationCallback(
	val activity: MapActivity,
	val tutorialTarget: Point2D?,
	val mapActivity: MapActivity
) : (ImageView, Float, Float) -> Unit {
	override fun invoke(imageView: ImageView, offsetX: Float, offsetY: Float) {
		val rootView = activity.findViewById<View>(android.R.id.content)!!.rootView
		val size = TooltipLayoutUtils.getMinSizePx(activity)
		tutorialTarget?.let { pt ->
			val cnt = rootView.findViewById<View>(R.id.content_framelayout)!!
			// With a target point, the offsets are scaled by the minimum tooltip size and the
			// position is taken relative to the content frame.
			imageView.x = cnt.x + pt.x.toFloat() - offsetX * size
			imageView.y = cnt.y + pt.y.toFloat() - offsetY * size
		} ?: run {
			// Without a target, the image is placed at the root's centre, and both offsets are
			// scaled by its measured height.
			imageView.x = mapActivity.rootWidth * .5f - offsetX * imageView.measuredHeight
			imageView.y = (mapActivity.rootHeight * .5f - offsetY * imageView.measuredHeight)
		}
	}
}
