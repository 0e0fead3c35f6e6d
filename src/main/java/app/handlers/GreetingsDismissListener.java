/*
 * Handles a dialog button by moving the map activity's conversation state past the greetings step,
 * then closes the dialog.
 */
package app.handlers;

import android.content.DialogInterface;

import io.belledex.travelboast.EditorStep;
import io.belledex.travelboast.MapActivity;

public final class GreetingsDismissListener implements DialogInterface.OnClickListener {

    public final MapActivity activity;

    public GreetingsDismissListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the GREETINGS state is advanced; in any other state the click just dismisses, so a
        // repeated click cannot skip further steps.
        if (activity.getConversationState() == EditorStep.GREETINGS) {
            activity.setConversationState(activity.getConversationState().next());
        }
        dialog.dismiss();
    }
}
