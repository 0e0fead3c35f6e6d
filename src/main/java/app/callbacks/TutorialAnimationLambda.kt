/*
 * Positions a tutorial image relative to the menu button. The anchor is three quarters of the way
 * across and down the button. The image is shifted back from it by the given offsets, scaled by
 * MapLayoutHelper's default offset.
 */
package app.callbacks

import android.view.View
import android.widget.ImageView
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R

class TutorialAnimationLambda(private val activity: MapActivity) : (ImageView, Float, Float) -> Unit {
    override fun invoke(firstImage: ImageView, offsetX: Float, offsetY: Float) {
        val menuButton = activity.findViewById<View>(R.id.menuButton)
        val defaultOffset = MapLayoutHelper.getDefaultOffset(activity)
        val menuCenterX = menuButton.getX() + menuButton.getWidth() * 0.75f
        // For example, button x 100, width 40, offsetX 2 and default 10 give 100 + 30 − 20 = 110.
        firstImage.x = menuCenterX - offsetX * defaultOffset
        val menuCenterY = menuButton.y + menuButton.height * 0.75f
        firstImage.y = menuCenterY - offsetY * defaultOffset
    }
}
