/*
 * Closes the dialog on any button press; which button was pressed is not checked.
 */
package app.handlers;

import android.content.DialogInterface;

public final class SwitchDismissListener implements DialogInterface.OnClickListener {
    public final int action;

    public SwitchDismissListener(int action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
