/*
 * On dismiss, copies the shared flag's current value into the host's dialogShowing field.
 */
package account

import android.content.DialogInterface
import kotlin.jvm.internal.Ref

class DialogDismissListener2(
    private val host: AccountFragment,
    private val dismissFlag: Ref.BooleanRef
) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
        host.dialogShowing = dismissFlag.element
    }
}
