/*
 * Dismiss listener that empties a container layout, then passes the same dialog on to an optional
 * next listener.
 */
package app.route.listeners;

import android.content.DialogInterface;
import android.widget.LinearLayout;

public final class ClearViewsDismissListener implements DialogInterface.OnDismissListener {
    public final LinearLayout container;
    public final DialogInterface.OnDismissListener next;

    public ClearViewsDismissListener(LinearLayout container,
                                     DialogInterface.OnDismissListener next) {
        this.container = container;
        this.next = next;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing comes first, so the next listener already sees an empty container; with a null
        // next, nothing more happens.
        container.removeAllViews();
        if (next != null) {
            next.onDismiss(dialog);
        }
    }
}
