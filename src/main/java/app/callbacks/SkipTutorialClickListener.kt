/*
 * Replaces the current tutorial dialog with a non-cancelable confirmation that offers to skip the
 * tutorial or continue it.
 */
package app.callbacks

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R
import kotlin.jvm.internal.Ref

class SkipTutorialClickListener(val activity: MapActivity, val dialogShown: Ref.BooleanRef) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // The flag is set before the first dialog is dismissed, so a dismiss listener reading the
        // same Ref can tell that a follow-up dialog was opened.
        dialogShown.element = true
        val builder = AlertDialog.Builder(activity, R.style.MyDialog_Destructive)
        builder.setTitle(R.string.skip_tutorial_dialog_title)
        builder.setMessage(R.string.skip_tutorial_dialog_message)
        builder.setPositiveButton(R.string.skip_tutorial_dialog_skip_button, MapDialogClickListener(activity, 0))
            .setNegativeButton(R.string.skip_tutorial_dialog_continue_button, GreetingsDismissClickListener(activity))
            .setCancelable(false)
            .setOnDismissListener(GreetingsDismissListener(activity))
            .show()
        // The first dialog is dismissed only after the confirmation is shown.
        dialog.dismiss()
    }
}
