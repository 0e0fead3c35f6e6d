/*
 * Click listener that dismisses its dialog, whichever button was pressed.
 */
package app.route.listeners;

import android.content.DialogInterface;

public final class OkDismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
