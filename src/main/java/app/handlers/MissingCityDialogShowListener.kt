/*
 * Finishes setting up the missing-city dialog once it is shown: the window resizes for the
 * keyboard, both inputs get text watchers, the positive button gets a validating click listener
 * and the city field takes focus. Setting the button's listener after show replaces AlertDialog's
 * default of dismissing on every positive click.
 */
package app.handlers

import android.content.DialogInterface
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import binding.MissingCityBinding
import io.belledex.travelboast.MapActivity
import kotlin.jvm.internal.Ref

class MissingCityDialogShowListener(
    val dialog: AlertDialog,
    val activity: MapActivity,
    val requestText: String,
    val sentFlag: Ref.BooleanRef,
    val bindings: MissingCityBinding
) : DialogInterface.OnShowListener {
    override fun onShow(dialogInterface: DialogInterface?) {
        // Resize mode keeps the inputs and buttons above the soft keyboard.
        dialog.window?.apply {
          setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
          )
        }
        bindings.run {
          cityInput.addTextChangedListener(ErrorClearingWatcher(this))
          emailInput
            .addTextChangedListener(FieldErrorWatcher(this))
        }
        val clickListener = MissingCityReportClickListener(
          dialog,
          activity,
          requestText,
          sentFlag,
          bindings
        )
        // The positive button validates the input and dismisses the dialog only when it is valid
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
          .setOnClickListener(clickListener)

        // Focus the city input
        bindings.cityInput.run {
          requestFocus()
          performClick()
        }
    }
}
