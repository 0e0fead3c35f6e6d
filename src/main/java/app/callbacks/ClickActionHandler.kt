package app.callbacks

import android.view.View
import androidx.fragment.app.DialogFragment
import io.belledex.travelboast.ChooseModelVariationDialogFragment

/**
 * Mode 0 dismisses the model variation dialog. Mode 1 starts voice input in ElveRiaFragment. Other
 * modes go back in the host activity. A target that does not match its mode fails the cast.
 */
class ClickActionHandler(
    private val mode: Int,
    private val target: DialogFragment,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                (target as ChooseModelVariationDialogFragment).dismiss()
            }
            // Nothing built makes mode 1: it needs the left-out ElveRiaFragment and an absent
            // voice.VoiceInput (ElveRiaPromptFragment's mic is written in place).
            // 1 -> {
            //     val fragment = target as ElveRiaFragment
            //     try {
            //         fragment.activityLauncher.launch(
            //             VoiceInput.createIntent(fragment.requireContext()),
            //             null
            //         )
            //     } catch (e: ActivityNotFoundException) {
            //         fragment.binding!!.voiceInputButton.visibility = View.GONE
            //         Toast.makeText(fragment.requireContext(), R.string.voice_input_unavailable, Toast.LENGTH_SHORT).show()
            //     }
            // }
            else -> {
                target.requireActivity().onBackPressed()
            }
        }
    }
}
