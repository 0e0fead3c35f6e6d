/*
 * When the report dialog appears, makes both inputs clear their errors on edit, installs the
 * submit handler on the positive button and focuses the description field.
 */
package app.callbacks

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.databinding.ReportMissingCityBinding
import io.belledex.travelboast.MapActivity
import kotlin.jvm.internal.Ref

class InputDialogShowListener(
    val dialog: AlertDialog,
    val binding: ReportMissingCityBinding,
    val activity: MapActivity,
    val text: String,
    val showFlag: Ref.BooleanRef
) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        val window = this.dialog.window
        window?.setSoftInputMode(16)

        val binding = binding
        binding.descriptionInput.apply {
            addTextChangedListener(ClearFirstFieldErrorWatcher(binding))
        }
        binding.emailInput.apply {
            addTextChangedListener(ClearSecondFieldErrorWatcher(binding))
        }

        // Buttons exist only once the dialog is shown, so this is set here; a listener set
        // directly on the button replaces the dialog's own handler, so a press no longer dismisses
        // by itself.
        this.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
            ReportMissingCityListener(this.dialog, binding, activity, text, showFlag)
        )
        // performClick after requestFocus also runs the field's click handling, as a tap would.
        binding.descriptionInput.also {
            it.requestFocus()
            it.performClick()
        }
    }
}
