/*
 * Moves a ZoomableImageView between two placements: each animation frame interpolates scale and
 * both translations linearly between startState and endState by the animator's Float value, then
 * sets and applies the new placement on the view.
 */
package app.route.listeners

import android.animation.ValueAnimator
import app.mediaedit.Placement
import io.belledex.travelboast.user.ZoomableImageView

internal class ZoomAnimationListener(
    private val view: ZoomableImageView,
    private val startState: Placement,
    private val endState: Placement
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val fraction = animation.animatedValue as Float
        // For example, scale 1 to 3 at value 0.25 gives 1 + 0.25 × 2 = 1.5.
        val scale = startState.scale + fraction * (endState.scale - startState.scale)
        val xTrans =
            startState.translateX + fraction * (endState.translateX - startState.translateX)
        val yTrans =
            startState.translateY + fraction * (endState.translateY - startState.translateY)
        val updatedMatrix = Placement(scale, xTrans, yTrans)
        view.transform = updatedMatrix
        view.applyTransform()
    }
}
