/*
 * Dismisses the dialog on any button click, ignoring which button was pressed.
 */
package app.handlers;

import android.content.DialogInterface;

public final class CloseDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
