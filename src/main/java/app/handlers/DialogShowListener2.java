package app.handlers;

import android.content.DialogInterface;
import android.widget.TextView;

import io.belledex.travelboast.MapActivity;

/**
 * Resets the message click count when the dialog is shown and attaches a
 * click handler to the dialog's message view.
 */
public final class DialogShowListener2 implements DialogInterface.OnShowListener {

    public final MapActivity activity;
    public final androidx.appcompat.app.b_2 dialog;

    public DialogShowListener2(MapActivity activity, androidx.appcompat.app.b_2 dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        MapActivity outer = this.activity;
        // The count is reset on every show, so clicks from an earlier showing don't carry over.
        outer.messageClicks = 0;
        // The view comes from the stored dialog, not from the callback argument. Without a message
        // view, no handler is attached.
        TextView msgView = (TextView) this.dialog.findViewById(android.R.id.message);
        if (msgView != null) {
            msgView.setOnClickListener(new ClickHandler(outer, 1));
        }
    }
}
