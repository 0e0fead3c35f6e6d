/*
 * Empties a LinearLayout when a dialog closes and then passes the event on to an optional further
 * listener. Views are removed before forwarding, so the next listener already sees an empty
 * layout.
 */
package app.route;

import android.content.DialogInterface;
import android.widget.LinearLayout;

public final class ClearViewsDismissListener implements DialogInterface.OnDismissListener {
    public final LinearLayout layout;
    public final DialogInterface.OnDismissListener onDismissListener;

    public ClearViewsDismissListener(LinearLayout layout, DialogInterface.OnDismissListener onDismissListener) {
        this.layout = layout;
        this.onDismissListener = onDismissListener;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialog) {
        this.layout.removeAllViews();
        DialogInterface.OnDismissListener onDismissListener = this.onDismissListener;
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}
