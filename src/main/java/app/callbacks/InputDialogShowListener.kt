package app.callbacks

import android.content.DialogInterface
import app.databinding.ReportMissingCityBinding
import io.belledex.travelboast.MapActivity
import kotlin.jvm.internal.Ref

class InputDialogShowListener(
    val dialog: androidx.appcompat.app.b_2,
    val binding: ReportMissingCityBinding,
    val activity: MapActivity,
    val text: String?,
    val showFlag: Ref.BooleanRef
) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        val window = this.dialog.window
        // 16 is SOFT_INPUT_ADJUST_RESIZE, so the window resizes to stay above the keyboard.
        window?.setSoftInputMode(16)

        val binding = binding
        binding.firstInput.apply {
            addTextChangedListener(ClearFirstFieldErrorWatcher(binding))
        }
        binding.secondInput.apply {
            addTextChangedListener(ClearSecondFieldErrorWatcher(binding))
        }

        // Attached in onShow, after the dialog's views exist.
        this.dialog.f.i.setOnClickListener(
            ReportMissingCityListener(this.dialog, binding, activity, text, showFlag)
        )
        // Focus moves to the first input last, after all listeners are attached.
        binding.firstInput.also {
            it.requestFocus()
            it.performClick()
        }
    }
}
