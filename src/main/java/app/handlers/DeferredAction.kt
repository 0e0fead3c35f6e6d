/*
 * Builds a no-argument callback whose action is picked by kind and that returns Unit in every
 * case: kind 0 detaches a pending asset operation's callback, kind 1 closes a finished tutorial on
 * the map screen with a congratulation dialog, and other kinds do nothing.
 */
package app.handlers

import androidx.appcompat.app.AlertDialog
import io.belledex.travelboast.AssetsManager
import io.belledex.travelboast.MapActivity
import kotlin.jvm.internal.Ref

class DeferredAction(
    private val target: Any,
    private val kind: Int
) : () -> Any { override fun invoke(): Any { when (kind) {
    0 -> {
        val ref = this.target as Ref.ObjectRef<*>
        val operation = ref.element as AssetsManager.Operation

        // Clearing under the operation's own monitor orders the change with other code locking the
        // same operation; the operation is read from the ref at call time.
        synchronized(operation) {
            operation.callback = null
        }
        return Unit
    }

    1 -> {
        val activity = this.target as MapActivity
        val activity2 = activity
        activity2.dismissPanels()
        activity2.resetTutorial()
        val res = activity2.getResources()
        val msg = res.getString(io.belledex.travelboast.R.string.tutorial_congratulations_dialog_title) +
            "\n" +
            res.getString(io.belledex.travelboast.R.string.tutorial_congratulations_dialog_message)
        val dialog = AlertDialog.Builder(activity2, io.belledex.travelboast.R.style.MyDialog)
        dialog.setTitle(
            io.belledex.travelboast.R.string.tutorial_title
        )
        dialog.setMessage(msg)
        dialog.setPositiveButton(
            android.R.string.ok,
            SecondDialogDismissClickListener()
        )
        // Back presses and outside taps cannot close it, so the user must press OK, after which
        // DismissDispatcher runs.
        dialog.setCancelable(false)
        dialog.setOnDismissListener(
            DismissDispatcher(activity2, 0)
        )
        dialog.show()
        return Unit
    }

    else -> {
        return Unit
    }
} } }
