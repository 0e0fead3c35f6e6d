/*
 * Handles clicks for five different controls chosen by mode, with target cast to the type that
 * mode expects. A wrong pairing of mode and target throws ClassCastException on click.
 */
package app.handlers

import android.content.ActivityNotFoundException
import android.view.View
import android.widget.Toast
import elveria.ElveRiaPromptFragment
import app.ui.VoiceIntents
import io.belledex.travelboast.GpxImportDialog
import io.belledex.travelboast.MapActivity
import io.belledex.travelboast.R

class ControlClickListener(val target: Any?, val mode: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val dialog = target as GpxImportDialog
                // The cancel callback runs only while an import is in progress; r0 is called
                // afterwards in every state.
                if (dialog.state == GpxImportDialog.ImportState.IN_PROGRESS) {
                    dialog.onCancel?.invoke()
                }
                dialog.r0(false, false)
            }
            1 -> {
                val activity = target as MapActivity
                activity.runAction(MapActivityAction(activity, 0))
            }
            2 -> {
                val fragment = target as ElveRiaPromptFragment
                // ActivityNotFoundException means no installed app accepts the speech intent, so
                // sendButton is hidden and a short toast is shown instead.
                try {
                    fragment.activityResultLauncher.launch(VoiceIntents.createSpeechIntent(fragment.requireContext()), null)
                }
                catch (e: ActivityNotFoundException) {
                    fragment.binding!!.sendButton.visibility = View.GONE
                    Toast.makeText(fragment.requireContext(), R.string.voice_input_unavailable, Toast.LENGTH_SHORT).show()
                }
            }
            3 -> {
                val holder = target as androidx.media3.ui.c_2.f_2
                val controlView = holder.`this$0`
                val position = holder.c()
                val settingsButton = controlView.T
                // Positions 0 and 1 each pass a different field together with the settings button,
                // which must be non-null then; any other position calls E.dismiss().
                if (position == 0) {
                    controlView.e(controlView.w, settingsButton!!)
                } else if (position == 1) {
                    controlView.e(controlView.y, settingsButton!!)
                } else {
                    controlView.E.dismiss()
                }
            }
            else -> (target as Function0<*>).invoke()
        }
    }
}
