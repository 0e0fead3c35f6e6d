/*
 * Shows the tutorial greeting dialog on the map screen, with a start button, a skip button and a
 * dismiss listener that shares skipCallback with the skip button.
 */
package app.handlers

import androidx.appcompat.app.AlertDialog
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R

class TutorialDialogAction(
    @JvmField val activity: MapActivity,
    @JvmField val skipCallback: kotlin.jvm.internal.Ref.BooleanRef
) : () -> Unit {
    override operator fun invoke() {
        var dialog: AlertDialog.Builder = AlertDialog.Builder(activity, R.style.MyDialog_StartTutorial)
        dialog.setTitle(R.string.tutorial_greeting_dialog_title)
        dialog.setMessage(R.string.tutorial_greeting_dialog_message)
        // Skip and the dismissal share skipCallback: once skip has opened its confirmation, the
        // greeting's dismissal leaves the step to it.
        var buttons: AlertDialog.Builder = dialog
            .setPositiveButton(R.string.tutorial_greeting_dialog_start_button, GreetingsDismissListener(activity))
            .setNegativeButton(R.string.tutorial_greeting_dialog_skip_button, SkipTutorialClickListener(activity, skipCallback))
        // Not cancelable, so back presses and outside taps do not close it; the user must pick
        // start or skip.
        buttons.setCancelable(false)
        buttons.setOnDismissListener(MapDismissListener2(activity, skipCallback))
        buttons.show()
    }
}
