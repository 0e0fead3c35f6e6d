package app.handlers

import elveria.ElveRiaPromptFragment
import elveria.DismissClickListener
import elveria.ConfirmClickListener
import android.view.View
import androidx.appcompat.app.AlertDialog
import io.belledex.travelboast.R

/**
 * actionId picks the behaviour; target must have the type its case casts to, or the click throws
 * ClassCastException.
 */
class ActionClickListener2(
    val target: Any?,
    val actionId: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (actionId) {
            // Nothing built makes kinds 0 to 3: their SelectionHolder, LegalInfoSection and
            // InfoDialogFragment are absent, and VideoSavedActivity is not in the build.
            // Selection fields are reset before the view is updated with nulls.
            0 -> {
                // val fragment = target as SelectionHolder
                // fragment.selection = null
                // fragment.selectionLabel = null
                // fragment.selectionValue = 0.0
                // fragment.updateSelection(null, null)
            }
            1 -> {
                // // Throws if the section has no host activity.
                // val id = (target as LegalInfoSection).hostActivity!!
                // ContextUtils.openUrl(R.string.terms_and_conditions_url, id)
            }
            2 -> {
                // (target as InfoDialogFragment).r0(false, false)
            }
            3 -> {
                // val activity = target as VideoSavedActivity
                // activity.onBackPressed()
            }
            4 -> {
                // Clearing the chat asks first; only the confirm button, through
                // ConfirmClickListener, acts.
                val activity = target as ElveRiaPromptFragment
                val builder = AlertDialog.Builder(
                    activity.requireContext(),
                    R.style.MyDialog_Destructive
                )
                builder.setTitle(R.string.ai_route_clear_title)
                builder.setMessage(R.string.ai_route_clear_message)
                builder.setNegativeButton(android.R.string.cancel, DismissClickListener())
                builder.setPositiveButton(
                    R.string.ai_route_clear_confirm,
                    ConfirmClickListener(activity)
                ).show()
            }
            else -> {
                // Fallback: target must be a no-argument function, and its result is ignored.
                @Suppress("UNCHECKED_CAST")
                (target as () -> Any?).invoke()
            }
        }
    }
}
