/*
 * When a dialog is dismissed, tells the map activity the dialog closed; then, if the conversation
 * is still at GREETINGS, moves it to DISABLED.
 */
package app.handlers;

import android.content.DialogInterface;

import io.belledex.travelboast.EditorStep;
import io.belledex.travelboast.MapActivity;

import java.util.Set;

public final class MapDismissReset implements DialogInterface.OnDismissListener {
    public final MapActivity activity;

    public MapDismissReset(MapActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        Set<String> set = MapActivity.tracked;
        MapActivity activity = this.activity;
        activity.onDialogClosed();
        // The state is read after onDialogClosed, so any change made there is seen. Every state
        // other than GREETINGS is left unchanged.
        if (activity.getConversationState() == EditorStep.GREETINGS) {
            activity.setConversationState(EditorStep.DISABLED);
        }
    }
}
