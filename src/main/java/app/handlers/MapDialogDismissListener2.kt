/*
 * Handles a dialog button according to mode: mode 0 advances the MapActivity editor step only when
 * it is GREETINGS and then dismisses the dialog; any other mode turns the user telemetry request
 * state off through controller.w, which is skipped when that is null, and then cancels the dialog.
 */
package app.handlers

import android.content.DialogInterface
import io.belledex.travelboast.EditorStep
import io.belledex.travelboast.MapActivity

class MapDialogDismissListener2(val owner: Any, val mode: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (mode) {
            0 -> {
                val activity = owner as MapActivity
                val step = activity.editorStep
                if (step == EditorStep.GREETINGS) {
                    activity.setEditorStep(step.next())
                }
                dialog.dismiss()
            }
            else -> {
                val controller = owner as qh.f_2
                val telemetry = controller.w
                telemetry?.setUserTelemetryRequestState(false)
                dialog.cancel()
            }
        }
    }
}
