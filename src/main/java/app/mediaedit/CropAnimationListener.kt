/*
 * On each animation tick, rebuilds a CropCanvasView's crop frame and placement from a start and
 * end pair plus the animator's current value, then refreshes its layers.
 */
package app.mediaedit

import android.animation.ValueAnimator
import com.badlogic.gdx.graphics.g3d.particles.c_2
import io.belledex.travelboast.mediaeditor.CropCanvasView

class CropAnimationListener(
    private val view: CropCanvasView,
    private val fromFrame: FloatBox,
    private val cropFrame: FloatBox,
    private val from: Placement,
    private val to: Placement
) : ValueAnimator.AnimatorUpdateListener {
   override fun onAnimationUpdate(animation: ValueAnimator) {
      // The cast needs a float-valued animator; any other value type throws ClassCastException.
      val t: Float = animation.animatedValue as Float
      // Each side is passed to c_2.a as the target value, the start value, t, and the start value
      // again.
      view.cropFrame = FloatBox(
         c_2.a(cropFrame.left, fromFrame.left, t, fromFrame.left),
         c_2.a(cropFrame.top, fromFrame.top, t, fromFrame.top),
         c_2.a(cropFrame.right, fromFrame.right, t, fromFrame.right),
         c_2.a(cropFrame.bottom, fromFrame.bottom, t, fromFrame.bottom)
      )
      view.placement = Placement(
         c_2.a(to.scale, from.scale, t, from.scale),
         c_2.a(to.translateX, from.translateX, t, from.translateX),
         c_2.a(to.translateY, from.translateY, t, from.translateY)
      )
      // Called after both assignments, so the refresh sees the new frame and the new placement
      // together.
      view.refreshLayerPositions()
   }
}
