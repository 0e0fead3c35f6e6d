/*
 * Handles a dialog button press with an action picked by mode; the option index is ignored, and a
 * target that does not match the mode's type makes the cast throw ClassCastException.
 */
package app.callbacks

import account.DialogAction
import elveria.ElveRiaFragment
import android.content.DialogInterface
import app.tasks.ViewModelTask
import io.belledex.travelboast.ConversationState
import io.belledex.travelboast.MapActivity

/**
 * Mode 0: target is a MapActivity. Mode 1: an ElveRiaFragment. Other values: a yh.g_2.
 */
class MapDialogClickListener(
    val target: Any,
    val mode: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, option: Int) {
        when (mode) {
            0 -> {
                val activity = target as MapActivity
                // When the conversation is DISABLED nothing happens, and this branch does not
                // close the dialog itself.
                if (activity.conversationState != ConversationState.DISABLED) {
                    activity.continueConversation()
                }
            }
            1 -> {
                val fragment = target as ElveRiaFragment
                // Dismisses before queuing, so the dialog is gone while the task runs on the disk
                // executor.
                dialog.dismiss()
                fragment.viewModel.diskExecutor.execute(
                    ViewModelTask(2, fragment.viewModel, DialogAction(fragment, 3))
                )
            }
            else -> {
                val manager = target as yh.g_2
                // When w is null, only the cancel below runs.
                manager.w?.let { holder ->
                    holder.setUserTelemetryRequestState(false)
                }
                dialog.cancel()
            }
        }
    }
}
