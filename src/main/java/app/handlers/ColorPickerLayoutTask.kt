/*
 * Runs a layout step chosen by mode: mode 0 positions a color picker dialog's footer card at its
 * target screen point, and any other mode only clears a route list fragment's loading flag. For
 * mode 0 the card is moved through a ConstraintSet cloned from the root layout. A global layout
 * listener on the footer then runs the thumb placer once the new position has been laid out.
 */
package app.handlers

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import io.belledex.travelboast.ColorPickerDialogFragment
import io.belledex.travelboast.user.RouteListFragment

class ColorPickerLayoutTask(
    val mode: Int,
    val dialogFragment: Fragment
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                val colorDialog = dialogFragment as ColorPickerDialogFragment
                // With no target point there is nothing to place, so it returns without touching
                // the layout.
                val target = colorDialog.pointTo ?: return

                val card = colorDialog.binding.footer
                // At the bottom the badge is shown in place of the thumbnail and becomes the view
                // the placer moves.
                val peekView: ImageView = if (colorDialog.atBottom) {
                    colorDialog.binding.badge.visibility = View.VISIBLE
                    colorDialog.binding.thumbnail.visibility = View.GONE
                    colorDialog.binding.badge
                } else {
                    colorDialog.binding.thumbnail
                }

                val root = colorDialog.binding.windowBackgroundLayout
                val rootPos = IntArray(2)
                root.getLocationOnScreen(rootPos)

                // The offsets turn screen coordinates into root-relative margins and centre the
                // card horizontally: with the root at screen x 20, card width 200 and target x
                // 300, the left margin is 300 - 100 - 20 = 180.
                val side = -card.width / 2 - rootPos[0]
                // At the bottom the card's top sits on the target point; otherwise it is lifted by
                // its full height so its bottom edge meets the target.
                val vertical = if (colorDialog.atBottom)
                    (0 - rootPos[1])
                else
                    (-card.height - rootPos[1])

                val transform = ConstraintSet().apply {
                    clone(root)

                    for (node in listOf<Int>()) {
                        clear(card.id, node)
                    }
                    connect(card.id, ConstraintSet.TOP, root.id, ConstraintSet.TOP, target[1] + vertical)
                    connect(card.id, ConstraintSet.LEFT, root.id, ConstraintSet.LEFT, target[0] + side)
                }

                val cardHost = colorDialog.binding.footer
                // The listener is registered before applyTo so it is in place for the layout pass
                // that the new constraints trigger.
                cardHost.viewTreeObserver.addOnGlobalLayoutListener(
                    ColorPickerLayoutListener(
                        ColorPickerThumbPlacer(card, peekView, rootPos, target),
                        cardHost
                    ),
                )
                transform.applyTo(root)
            }

            else -> {
                val pickerFragment = dialogFragment as RouteListFragment
                pickerFragment.loadInProgress.set(false)
            }
        }
    }
}
