package app.handlers

import android.view.View
import elveria.chat.ChatAdapter
import io.belledex.travelboast.DebugActivity
import io.belledex.travelboast.PremiumModelActivity
import io.belledex.travelboast.TravelBoastTestService
import io.belledex.travelboast.liftsubject.VideoSubjectSegDebugActivity

/**
 * Click handler chosen by kind. The target must match the type cast in that branch, or a
 * ClassCastException is thrown.
 */
class ClickDispatcher3(
    private val target: Any,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) { when (kind) {
        0 -> {
            val activity = this.target as DebugActivity
            val intent = TravelBoastTestService.createIntent(activity, TravelBoastTestService.Action.STOP)
            activity.startService(intent)
        }

        // Nothing in the project makes kinds 1 and 5: kind 1 is another version's MapActivity
        // (runAction and MapActionTask are not in the build), the last an absent
        // app.widget.PasswordToggle's.
        1 -> {
            // val activity = target as MapActivity
            // activity.runAction(MapActionTask(activity, 0))
        }

        2 -> {
            val activity = this.target as PremiumModelActivity
            activity.onBackPressed()
        }

        3 -> {
            val subscription = (this.target as ChatAdapter).onShowSubscription

            // Invokes the adapter's onShowSubscription handler with no arguments.
            subscription.invoke()
        }

        4 -> {
            val c = this.target as VideoSubjectSegDebugActivity
            val picker = c.mediaPicker
            picker.reopenPicker()
        }

        else -> {
            // val toggle = this.target as PasswordToggle
            // val editText = toggle.editText
            // if (editText != null) {
            //     // Read before the transformation method changes, because swapping it can move the
            //     // cursor.
            //     val selectionEnd = editText.selectionEnd
            //     val field = toggle.editText
            //     // Switches between masked and plain text while keeping the cursor position.
            //     if (field != null && field.transformationMethod is PasswordTransformationMethod) {
            //         toggle.editText!!.transformationMethod = null
            //     } else {
            //         toggle.editText!!.transformationMethod = PasswordTransformationMethod.getInstance()
            //     }
            //     // A negative selectionEnd means there is no selection, so nothing is restored.
            //     if (selectionEnd >= 0) {
            //         toggle.editText!!.setSelection(selectionEnd)
            //     }
            //     toggle.refresh()
            // }
        }
    } }
}
