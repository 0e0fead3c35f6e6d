/*
 * Handles confirmation of account deletion. It sets the shared flag, replaces any open operation
 * dialog with a delete-account dialog on the owning fragment, and starts the network service with
 * a delete-user command.
 */
package app.profile

import android.content.DialogInterface
import android.content.Intent
import app.handlers.DialogDispatcher
import io.belledex.travelboast.TravelBoastNetworkService
import io.belledex.travelboast.user.RouteListFragment.OperationDialogType
import io.belledex.travelboast.user.RouteListFragment.RouteDialogs
import kotlin.jvm.internal.Ref

class DeleteAccountClickListener(private val confirmed: Ref.BooleanRef, private val owner: AccountFragment) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // This is set before dismiss so that the paired dismiss listener, which reads the same
        // ref, finds it true when it runs.
        confirmed.element = true
        dialog.dismiss()
        val _this = owner
        _this.deleting = true
        _this.operationDialog?.dismiss()
        val created = RouteDialogs.createOperationDialog(_this.requireContext(), OperationDialogType.DELETE_ACCOUNT, DialogDispatcher(_this, 1))
        _this.operationDialog = created
        created.show()
        val context = _this.requireContext()
        val intent = Intent(context, TravelBoastNetworkService::class.java)
        intent.putExtra("COMMAND", TravelBoastNetworkService.ServiceCommand.DELETE_USER.toString())
        context.startService(intent)
    }
}
