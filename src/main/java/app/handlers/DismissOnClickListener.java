/*
 * Dismisses the dialog the listener belongs to, whichever button index is pressed.
 */
package app.handlers;

import android.content.DialogInterface;

public final class DismissOnClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
