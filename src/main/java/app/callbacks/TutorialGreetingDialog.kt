/*
 * Shows a greeting dialog that offers to start or skip the tutorial. The skip button listener and
 * the dismiss listener get the same skipRef object, which is the only state they share.
 */
package app.callbacks

import androidx.appcompat.app.AlertDialog
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R

class TutorialGreetingDialog(
    private val activity: MapActivity,
    private val skipRef: kotlin.jvm.internal.s_2,
) : () -> Unit {
    override fun invoke() {
        val builder = AlertDialog.Builder(activity, R.style.MyDialog_StartTutorial)
        builder.setTitle(R.string.tutorial_greeting_dialog_title)
        builder.setMessage(R.string.tutorial_greeting_dialog_message)
        builder
            .setPositiveButton(
                R.string.tutorial_greeting_dialog_start_button,
                GreetingsConfirmClickListener(activity)
            )
            .setNegativeButton(
                R.string.tutorial_greeting_dialog_skip_button,
                SkipTutorialClickListener(activity, skipRef)
            )
        // Back presses and taps outside cannot close the dialog, so the user has to pick one of
        // its two buttons.
        builder.setCancelable(false)
        builder.setOnDismissListener(TutorialDismissListener(activity, skipRef))
        builder.show()
    }
}
