/*
 * Mode 0 places a ColorPickerDialogFragment's frame so that it points at the screen coordinate
 * pointTo, with a tail shown above or below. Other modes call onReset on the
 * RouteDetailsFragment's activity if that activity is a MediaCallback. Mode 0 turns pointTo into
 * layout-relative margins, rebuilds the frame's constraints and adds a layout listener that runs
 * FrameOffsetAction.
 */
package app.callbacks

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.route.listeners.MediaCallback
import app.route.listeners.RouteDetailsFragment
import io.belledex.travelboast.ColorPickerDialogFragment

class LayoutPositionAction(
    val mode: Int,
    val host: androidx.fragment.app.Fragment,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                val fragment = host as ColorPickerDialogFragment
                val pointTo = fragment.pointTo
                if (pointTo != null) {
                    val binding = fragment.binding
                    val frame = binding.outerFrameLayout
                    val image: ImageView
                    if (fragment.atBottom) {
                        // 0 and 8 are View.VISIBLE and GONE, so a frame below the point shows the
                        // upward tail.
                        binding.tailUp.setVisibility(0)
                        fragment.binding.tailDown.setVisibility(8)
                        image = fragment.binding.tailUp
                    } else {
                        image = binding.tailDown
                    }
                    val backgroundLayout: ConstraintLayout = fragment.binding.windowBackgroundLayout
                    val screenLocation = IntArray(2)
                    backgroundLayout.getLocationOnScreen(screenLocation)
                    // Centres the frame on the point and converts screen coordinates to layout
                    // coordinates; e.g. pointTo x 500, layout at screen x 0 and frame width 200
                    // give a left margin of 400.
                    val leftOffset = -frame.width / 2 - screenLocation[0]
                    val topOffset =
                        if (fragment.atBottom) -screenLocation[1] else -frame.height - screenLocation[1]
                    val constraints = ConstraintSet()
                    constraints.clone(backgroundLayout)
                    // Clearing all six anchors leaves only the TOP and LEFT (3 and 1) connections
                    // made below.
                    for (anchor in listOf(3, 4, 6, 7, 1, 2)) {
                        constraints.clear(frame.id, anchor)
                    }
                    constraints.connect(frame.id, 3, backgroundLayout.id, 3, pointTo[1] + topOffset)
                    constraints.connect(frame.id, 1, backgroundLayout.id, 1, pointTo[0] + leftOffset)
                    val layoutView = fragment.binding.outerFrameLayout
                    val action = FrameOffsetAction(frame, image, screenLocation, pointTo)
                    layoutView.viewTreeObserver.addOnGlobalLayoutListener(LayoutListener(action, layoutView))
                    constraints.applyTo(backgroundLayout)
                }
            }

            else -> {
                val owner = (host as RouteDetailsFragment).activity
                val callback = owner as? MediaCallback
                callback?.onReset()
            }
        }
    }
}
