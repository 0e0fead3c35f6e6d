/*
 * Same logic as GreetingsConfirmClickListener: it advances the conversation state past GREETINGS
 * when it is there, then closes the dialog, so both buttons have the same effect.
 */
package app.callbacks;

import android.content.DialogInterface;

import io.belledex.travelboast.ConversationState;
import io.belledex.travelboast.MapActivity;

public final /* synthetic */ class GreetingsDismissClickListener implements DialogInterface.OnClickListener {
    public final /* synthetic */ MapActivity activity;

    public /* synthetic */ GreetingsDismissClickListener(MapActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        MapActivity activity = this.activity;
        ConversationState state = activity.conversationState;
        ConversationState greetings = ConversationState.GREETINGS;
        // The == check compares by reference with the GREETINGS constant, so only that exact value
        // triggers setConversationState.
        if (state == greetings) {
            greetings = greetings.next();
            activity.setConversationState(greetings);
        }
        dialog.dismiss();
    }
}
