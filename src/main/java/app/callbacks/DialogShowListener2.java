/*
 * When the dialog shows, this resets the activity's message tap counter and makes the dialog's
 * message text clickable.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.widget.TextView;

import io.belledex.travelboast.MapActivity;

public final class DialogShowListener2 implements DialogInterface.OnShowListener {
    public final androidx.appcompat.app.b_2 dialog;
    public final MapActivity activity;

    public DialogShowListener2(MapActivity mapActivity, androidx.appcompat.app.b_2 dialog) {
        this.activity = mapActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        MapActivity mapActivity = this.activity;
        // The counter resets on every show, so taps from an earlier showing are not carried over.
        mapActivity.messageTapCount = 0;
        TextView view = (TextView) this.dialog.findViewById(android.R.id.message);
        // If the dialog has no message view, the counter is still reset, but no click listener is
        // attached.
        if (view != null) {
            view.setOnClickListener(new MapActivityClickListener(mapActivity, 1));
        }
    }
}
