/*
 * Confirms account deletion from the dialog's positive button. It first sets the shared flag, so
 * the code holding the BooleanRef can tell confirmation from cancellation. It then replaces any
 * open dialog with a progress dialog whose ResetBusyOnDismiss clears the busy state, and sends a
 * DELETE_USER command to TravelBoastNetworkService.
 */
package account

import android.content.DialogInterface
import android.content.Intent
import io.belledex.travelboast.R
import io.belledex.travelboast.TravelBoastNetworkService
import kotlin.jvm.internal.Ref

class DeleteAccountConfirmListener(private val fragment: AccountFragment, private val confirmed: Ref.BooleanRef) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        confirmed.element = true
        di.dismiss()
        val fragment = fragment
        fragment.dialogShowing = true
        // The old dialog is dismissed before the field is overwritten so it is not left on screen
        // with no reference.
        fragment.dialog?.dismiss()
        fragment.dialog = fragment.operationDialog(R.string.delete_account_in_progress, ResetBusyOnDismiss(fragment))
        fragment.dialog?.show()
        val context = fragment.requireContext()
        val command = TravelBoastNetworkService.Command.DELETE_USER
        val intent = Intent(context, TravelBoastNetworkService::class.java)
        // The service receives the command as its enum name string under the "COMMAND" extra.
        intent.putExtra("COMMAND", command.toString())
        context.startService(intent)
    }
}
