/*
 * Performs a mode-selected step and returns its value: mode 0 anchors an in-place options dialog's
 * footer card at its target screen point and returns Unit, and any other mode returns a
 * ChatHistory's messages. Placement clones the root ConstraintSet and sets top and left margins
 * from the target minus the root's screen origin. It then registers a layout listener that places
 * the floating thumb and applies the constraints.
 */
package app.handlers

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintSet
import elveria.chat.ChatHistory
import io.belledex.travelboast.InPlaceOptionsDialogFragment

class InPlaceOptionsLayoutTask(
    val dialogFragment: Any,
    val mode: Int
) : () -> Any? {
    override fun invoke(): Any? {
        when (mode) {
            0 -> {
                val options = dialogFragment as InPlaceOptionsDialogFragment
                // A missing target point ends mode 0 early with Unit and leaves the layout
                // unchanged.
                val target = options.pointTo ?: return Unit
                val card = options.binding.footer
                val floatingThumb: ImageView = if (options.atBottom) {
                    options.binding.badge.visibility = View.VISIBLE
                    options.binding.thumbnail.visibility = View.GONE
                    options.binding.badge
                } else {
                    options.binding.thumbnail
                }

                val anchor = options.binding.windowBackgroundLayout
                val origin = IntArray(2)
                anchor.getLocationOnScreen(origin)
                // Example: root at screen (0, 50), card 120 by 80, target (400, 600), not at
                // bottom gives a left margin of 400 - 60 - 0 = 340 and a top margin of 600 - 80 -
                // 50 = 470.
                val leftNudge = -card.width / 2 - origin[0]
                val topNudge = if (options.atBottom) {
                    0 - origin[1]
                } else {
                    -card.height - origin[1]
                }

                val pose = ConstraintSet().apply {
                    clone(anchor)
                    listOf<Int>().forEach { end ->
                        clear(card.id, end)
                    }
                    connect(card.id, ConstraintSet.TOP, anchor.id, ConstraintSet.TOP, target[1] + topNudge)
                    connect(card.id, ConstraintSet.LEFT, anchor.id, ConstraintSet.LEFT, target[0] + leftNudge)
                }

                // The listener is added before applyTo so it is in place for the layout pass
                // caused by the new margins.
                val cardHost = options.binding.footer
                cardHost.viewTreeObserver.addOnGlobalLayoutListener(
                    InPlaceOptionsLayoutListener(
                        InPlaceOptionsThumbPlacer(card, floatingThumb, origin, target),
                        cardHost
                    ),
                )

                pose.applyTo(anchor)
                return Unit
            }
            else -> {
                // Any mode other than 0 requires the object to be a ChatHistory, otherwise the
                // cast throws ClassCastException.
                val chat = dialogFragment as ChatHistory
                return chat.messages
            }
        }
    }
}
