/*
 * Dialog button handler that moves the activity's conversation state to GREETINGS.next() only when
 * it is currently GREETINGS, then closes the dialog in every case.
 */
package app.callbacks;

import android.content.DialogInterface;

import io.belledex.travelboast.ConversationState;
import io.belledex.travelboast.MapActivity;

public final /* synthetic */ class GreetingsConfirmClickListener implements DialogInterface.OnClickListener {
    public final /* synthetic */ MapActivity activity;

    public /* synthetic */ GreetingsConfirmClickListener(MapActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        MapActivity activity = this.activity;
        ConversationState state = activity.conversationState;
        ConversationState greetings = ConversationState.GREETINGS;
        // Any other state is left untouched, so a later click after the state has moved on only
        // dismisses the dialog.
        if (state == greetings) {
            greetings = greetings.next();
            activity.setConversationState(greetings);
        }
        dialog.dismiss();
    }
}
