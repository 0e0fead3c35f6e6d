/*
 * When a tutorial dialog is dismissed, this notifies the map activity. It then disables the
 * conversation if the state is still GREETINGS and no follow-up dialog set the shared flag.
 */
package app.callbacks

import android.content.DialogInterface
import io.belledex.travelboast.ConversationState
import io.belledex.travelboast.MapActivity
import kotlin.jvm.internal.Ref

class TutorialDismissListener(val activity: MapActivity, val dialogShown: Ref.BooleanRef) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        activity.onDialogDismissed()
        if (activity.conversationState == ConversationState.GREETINGS && !dialogShown.element) {
            activity.changeConversationState(ConversationState.DISABLED)
        }
    }
}
