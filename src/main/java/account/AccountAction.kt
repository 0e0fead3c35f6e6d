/*
 * Runs one of two actions chosen by kind. Kind 0 opens a destructive confirmation dialog for
 * deleting the account on an AccountFragment owner. Any other kind performs one undo step on the
 * undo/redo manager of a MapActivity owner. The owner is cast to the type its kind expects, so a
 * mismatched pair throws ClassCastException, and both branches return Unit.
 */
package account

import androidx.appcompat.app.AlertDialog
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R

class AccountAction(
    val owner: Any,
    val kind: Int,
) : () -> Any {

    override fun invoke(): Any = when (kind) {
        0 -> (owner as AccountFragment).run {
            // dialogShowing keeps repeated taps from opening a second delete dialog. The confirm and
            // dismiss listeners share the same flag object.
            if (!dialogShowing) {
                dialogShowing = true
                val flag = kotlin.jvm.internal.s_2()

                AlertDialog.Builder(requireContext(), R.style.MyDialog_Destructive)
                        .setTitle(R.string.delete_account_warning_title)
                        .setMessage(R.string.delete_account_warning_msg)
                        .setPositiveButton(R.string.delete_account_delete_button,
                                DeleteAccountConfirmListener(this, flag))
                        .setNegativeButton(android.R.string.cancel, ConfirmDismissClickListener())
                        .setOnDismissListener(DialogDismissListener2(this, flag))
                        .show()
            }
            Unit
        }

        else -> (owner as MapActivity).editorController().undoRedoManager.run {
            val editor = routeEditor
            val entries = history

            if (canUndo()) {
                val had_undo = canUndo()
                val had_redo = canRedo()
                // A historyIndex of -1 is treated as the position after the last entry, so the
                // first undo targets the newest entry. With 3 entries it becomes 2, and each later
                // undo moves one step back.
                if (historyIndex == -1) {
                    historyIndex = entries.size - 1
                } else {
                    historyIndex--
                }

                val entry = entries[historyIndex]
                entry.undo(editor, this)
                // This is true only on the step that started from -1. There the camera and route
                // type in effect before any undo are saved into pendingCamera and pendingLabel,
                // falling back to the editor's current map region when the newest entry has no
                // camera.
                if (historyIndex == entries.size - 1) {
                    pendingCamera = entries.last().camera ?: editor.mapRegion
                    pendingLabel = editor.routeType
                }
                applyCamera(entry)
                // swap the entry's route type with the current one
                val entryType = entry.routeType
                entry.routeType = pendingLabel
                editor.routeType = entryType
                pendingLabel = entryType

                // Listeners hear only about flags that actually flipped, compared with the values
                // read before the step.
                if (canUndo() != had_undo) {
                    listener?.onUndoChanged(canUndo())
                }
                if (canRedo() != had_redo) {
                    listener?.onRedoChanged(canRedo())
                }
            }
            Unit
        }
    }
}
