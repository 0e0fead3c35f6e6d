/*
 * Places a tutorial image each animation step: x is the map's horizontal centre minus dpToPx(150)
 * times value1, y the map height minus dpToPx(150) times value2 plus dpToPx(20).
 */
package app.callbacks

import android.widget.ImageView
import io.belledex.travelboast.MapActivity

class TutorialImageAnimator(
    val mapActivity: MapActivity,
    val context: MapActivity
) : Function3<ImageView, Float, Float, Unit> {

    override fun invoke(imageView: ImageView, value1: Float, value2: Float) {
        imageView.x = mapActivity.mapWidth * .5f - dpToPx(150, context) * value1
        imageView.y = mapActivity.mapHeight - dpToPx(150, context) * value2 + dpToPx(20, context)
    }
}
