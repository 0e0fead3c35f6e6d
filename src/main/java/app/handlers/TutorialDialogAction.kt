package app.handlers

import androidx.appcompat.app.AlertController
import androidx.appcompat.app.AlertDialog
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R

class TutorialDialogAction(
    @JvmField val activity: MapActivity,
    @JvmField val skipCallback: kotlin.jvm.internal.s_2
) : () -> Unit {
    override operator fun invoke() {
        var dialog: AlertDialog.Builder = AlertDialog.Builder(activity, R.style.MyDialog_StartTutorial)
        dialog.b(R.string.tutorial_greeting_dialog_title)
        dialog.a(R.string.tutorial_greeting_dialog_message)
        // Skip and cancel both receive the same skipCallback, so dismissing the dialog ends the
        // same way as choosing skip.
        var buttons: AlertDialog.Builder = dialog
            .setPositiveButton(R.string.tutorial_greeting_dialog_start_button, TutorialStartListener(activity))
            .setNegativeButton(R.string.tutorial_greeting_dialog_skip_button, TutorialSkipListener(activity, skipCallback))
        var alertParams: AlertController.AlertParams = buttons.a
        alertParams.m = false
        alertParams.n = TutorialCancelListener(activity, skipCallback)
        buttons.c()
    }
}
