/*
 * A tap sets the shared seen flag, opens a non-cancelable confirmation dialog and dismisses the
 * original dialog. In the confirmation, skip stops the tutorial unless the state is already
 * DISABLED. Continue goes to GreetingsDismissListener, and any dismissal goes to MapDismissReset.
 */
package app.handlers

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import io.belledex.travelboast.EditorStep
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R
import kotlin.jvm.internal.Ref

class SkipTutorialClickListener(
    private val activity: MapActivity,
    private val seen: Ref.BooleanRef
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The flag is set before dialog.dismiss below, so a dismiss listener that shares it
        // already reads true.
        seen.element = true
        AlertDialog.Builder(activity, R.style.MyDialog_Destructive)
            .setTitle(R.string.skip_tutorial_dialog_title)
            .setMessage(R.string.skip_tutorial_dialog_message)
            .setPositiveButton(R.string.skip_tutorial_dialog_skip_button, DialogInterface.OnClickListener { _, _ ->
                // MapDialogClickListener mode 0 (its other mode is Mapbox telemetry, not in the build).
                if (activity.conversationState != EditorStep.DISABLED) activity.stopTutorial()
            })
            .setNegativeButton(R.string.skip_tutorial_dialog_continue_button, GreetingsDismissListener(activity))
            .setCancelable(false)
            .setOnDismissListener(MapDismissReset(activity))
            .show()
        dialog.dismiss()
    }
}
