/*
 * On dismissal, tells the activity that its dialog closed, then moves the conversation from
 * GREETINGS to DISABLED, but only when the state is still GREETINGS and the shared seen flag is
 * unset.
 */
package app.handlers

import android.content.DialogInterface
import io.belledex.travelboast.EditorStep
import io.belledex.travelboast.MapActivity
import kotlin.jvm.internal.Ref

class MapDismissListener2(
    private val activity: MapActivity,
    private val seen: Ref.BooleanRef
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        activity.onDialogClosed()
        if (activity.conversationState != EditorStep.GREETINGS || seen.element) {
            return
        }
        activity.conversationState = EditorStep.DISABLED
    }
}
