package app.handlers

import android.widget.ImageView
import io.belledex.travelboast.MapActivity

/**
 * Tutorial overlay animation updater.
 * Positions the tutorial image based on animation progress values.
 */
class TutorialAnimator(
    val activity: MapActivity,
    val context: MapActivity
) : Function3<ImageView, Float, Float, Unit> {
    override fun invoke(
        imageView: ImageView,
        progressX: Float,
        progressY: Float
    ) {
        // Example: rootWidth 1000 px, density 2, progressX 1 gives x = 500 − 300 = 200. Y counts up
        // from the map's bottom edge.
        val offsetX = activity.rootWidth * 0.5f - TooltipLayoutUtils.dpToPx(150, context) * progressX
        val offsetY = activity.rootHeight - TooltipLayoutUtils.dpToPx(150, context) * progressY
        val paddingPx = TooltipLayoutUtils.dpToPx(20, context)
        imageView.setX(offsetX)
        imageView.setY(offsetY + paddingPx)
    }
}
