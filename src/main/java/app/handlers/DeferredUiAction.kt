/*
 * Runs one of three deferred UI steps, chosen by kind, on a target cast to the matching type. Kind
 * 0 asks the user to confirm deleting a point, or shows the current action's hint. Kind 1 clears a
 * panel selection. Any other kind shows the profile's moderation reject reason and starts a job on
 * the profile manager's scope.
 */
package app.handlers

import androidx.appcompat.app.AlertDialog
import editor.SelectionPanel
import io.belledex.travelboast.EditAction
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R
import profile.DismissClickListener
import profile.MarkRejectReasonSeenTask
import app.profile.ProfileFragment

/**
 * Deferred UI actions: running the map's selected edit action, clearing a
 * selection panel, and showing the moderation reject reason of the profile.
 */
class DeferredUiAction(private val target: Any, private val kind: Int) : () -> Unit {
    override operator fun invoke() {
        when (kind) {
            0 -> {
                val activity = target as MapActivity
                val action = activity.selectedEditAction
                // Only DELETE_POINT asks for confirmation, with MapActivityAction of kind 1 as the
                // follow-up; every other action shows its hint text.
                if (action == EditAction.DELETE_POINT) {
                    activity.showDeleteConfirmation(MapActivityAction(activity, 1))
                } else {
                    activity.showHint(action.hintText())
                }
            }
            1 -> {
                val panel = target as SelectionPanel
                // When nothing is selected, select(null) is not called.
                if (panel.selection != null) {
                    panel.select(null)
                }
            }
            else -> {
                val fragment = target as ProfileFragment
                val reason = fragment.profileManager.currentUser()?.updateRequest?.moderation?.reason
                // If the user, update request, moderation or reason is missing, no dialog is shown
                // and no job starts.
                if (reason != null) {
                    // The dialog is not cancelable, so only the OK button closes it.
                    AlertDialog.Builder(fragment.i0(), R.style.MyDialog)
                        .setTitle(R.string.reject_reason_alert_title)
                        .setMessage(reason)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, DismissClickListener())
                        .show()
                    val profileManager = fragment.profileManager
                    // Launch the follow-up job on the profile manager's coroutine scope.
                    co.g_2.c(profileManager.scope, co.w0_2.b, null, MarkRejectReasonSeenTask(profileManager, null), 2)
                }
            }
        }
    }
}
