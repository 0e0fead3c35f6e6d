/*
 * When the dialog closes, copies the shared confirmation flag into the fragment's deleting state,
 * so closing without confirming leaves it false.
 */
package app.profile

import android.content.DialogInterface
import kotlin.jvm.internal.Ref

class DialogDismissListener(private val confirmed: Ref.BooleanRef, private val owner: AccountFragment) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        owner.deleting = confirmed.element
    }
}
