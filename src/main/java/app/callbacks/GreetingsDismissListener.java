/*
 * Dismiss listener for the map screen that winds down the greetings stage of the conversation.
 */
package app.callbacks;

import android.content.DialogInterface;

import io.belledex.travelboast.ConversationState;
import io.belledex.travelboast.MapActivity;

import java.util.Set;

public final class GreetingsDismissListener implements DialogInterface.OnDismissListener {
    public final MapActivity activity;

    public GreetingsDismissListener(MapActivity mapActivity) {
        this.activity = mapActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        Set<String> set = MapActivity.STRING_SET;
        MapActivity mapActivity = this.activity;
        // The general dismiss handling runs first, so the state check below sees any change it
        // made.
        mapActivity.onDialogDismissed();
        // Only GREETINGS moves to DISABLED; every other conversation state stays as it is.
        if (mapActivity.conversationState == ConversationState.GREETINGS) {
            mapActivity.setConversationState(ConversationState.DISABLED);
        }
    }
}
