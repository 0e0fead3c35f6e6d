/*
 * Animates a crop change: on each animator tick it blends the crop frame and the image placement
 * linearly from their start values to their end values, then refreshes the view.
 */
package app.mediaedit.export

import android.animation.ValueAnimator
import io.belledex.travelboast.mediaeditor.CropCanvasView

internal class CropAnimationUpdater(
    private val cropView: CropCanvasView,
    private val fromFrame: CropFrame,
    private val toFrame: CropFrame,
    private val fromPlacement: Placement,
    private val toPlacement: Placement
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must produce Float values or this cast throws; 0 gives the from values and
        // 1 the to values, e.g. a left edge going from 10 to 50 at factor 0.25 gives 20.
        val vCurFactor = animation.getAnimatedValue() as Float
        cropView.frame =
            CropFrame(
                    (toFrame.left - fromFrame.left) * vCurFactor + fromFrame.left,
                    (toFrame.top - fromFrame.top) * vCurFactor + fromFrame.top,
                    (toFrame.right - fromFrame.right) * vCurFactor + fromFrame.right,
                    (toFrame.bottom - fromFrame.bottom) * vCurFactor + fromFrame.bottom
            )
        cropView.placement =
                Placement(
                        (toPlacement.scale - fromPlacement.scale) * vCurFactor + fromPlacement.scale,
                        (toPlacement.offsetX - fromPlacement.offsetX) * vCurFactor + fromPlacement.offsetX,
                        (toPlacement.offsetY - fromPlacement.offsetY) * vCurFactor + fromPlacement.offsetY
                )
        // The view is refreshed only after both frame and placement are assigned, so each redraw
        // uses a matching pair.
        cropView.refresh()
    }
}
