/*
 * Places an in-place options frame so it points at a stored screen location, and does nothing when
 * no anchor is set. It chooses the arrow image, showing image B and hiding image A when showImageB
 * is set, and turns screen coordinates into margins inside the window background layout. It then
 * rebuilds that layout's constraints, pinning only the frame's top and left. A layout listener is
 * registered to align the arrow image once the new position is laid out, and only after that are
 * the constraints applied.
 */
package app.callbacks

import android.view.View

import androidx.constraintlayout.widget.ConstraintSet

import io.belledex.travelboast.InPlaceOptionsDialogFragment

/**
 * Moves the options frame of an [InPlaceOptionsDialogFragment] to its anchor location.
 */
class InPlaceOptionsPositioner(val optionsDialog: InPlaceOptionsDialogFragment) : () -> Unit {
    override fun invoke() {
        val anchorLocation = optionsDialog.anchorLocation
        if (anchorLocation == null) return

        val binding = optionsDialog.binding
        val frameB = binding.frameB
        val optionsDrawable = if (optionsDialog.showImageB) {
            binding.imageB.visibility = View.VISIBLE
            binding.imageA.visibility = View.GONE
            binding.imageB
        } else {
            binding.imageA
        }

        val constraintSetView = binding.windowBackgroundLayout
        val anchorWindowBackground = intArrayOf(0, 0)
        constraintSetView.getLocationOnScreen(anchorWindowBackground)

        // The frame is centred on the anchor: a frame 200 wide, a layout at screen x 0 and an
        // anchor at x 540 give a left margin of 440.
        val offsetX = -frameB.width / 2 - anchorWindowBackground[0]
        // With image B the frame's top sits at the anchor; otherwise the frame's full height is
        // above it, so its bottom meets the anchor.
        val anchorHeight = if (optionsDialog.showImageB) {
            -anchorWindowBackground[1]
        } else {
            -frameB.height - anchorWindowBackground[1]
        }

        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintSetView)
        // These are the ConstraintSet sides TOP, BOTTOM, START, END, LEFT and RIGHT. Clearing them
        // all removes old anchors that would conflict with the two margins set below.
        val sides = listOf(3, 4, 6, 7, 1, 2)
        var i = 0
        while (i < sides.size) {
            constraintSet.clear(frameB.id, sides[i])
            i++
        }
        constraintSet.connect(frameB.id, 3, constraintSetView.id, 3, anchorLocation[1] + anchorHeight)
        constraintSet.connect(frameB.id, 1, constraintSetView.id, 1, anchorLocation[0] + offsetX)
        val targetView = binding.frameB
        // The listener is added before applyTo, so the layout pass caused by the new constraints
        // triggers the image alignment.
        targetView.viewTreeObserver.addOnGlobalLayoutListener(
            DeferredLayoutListener(
                ImageAlignmentAction(frameB, optionsDrawable, anchorWindowBackground, anchorLocation),
                targetView
            )
        )
        constraintSet.applyTo(constraintSetView)
    }
}
