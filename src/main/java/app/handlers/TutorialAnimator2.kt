package app.handlers

import android.view.View
import android.widget.ImageView
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R

/**
 * Moves the tutorial finger relative to the point at three quarters of the menu
 * button's width and height.
 */
class TutorialAnimator2(val activity: MapActivity) : Function3<ImageView, Float, Float, Unit> {
    override fun invoke(finger: ImageView, progressX: Float, progressY: Float) {
        val menuButton = activity.findViewById<View>(R.id.menuButton)!!
        val sizePx = TooltipLayoutUtils.getMinSizePx(activity)
        // Progress moves the finger left and up. Example: x 100, width 80, size 40, progress 0.5
        // gives 100 + 60 - 20 = 140.
        finger.x = menuButton.x + menuButton.width * 0.75f - progressX * sizePx
        finger.y = menuButton.y + menuButton.height * 0.75f - progressY * sizePx
    }
}
