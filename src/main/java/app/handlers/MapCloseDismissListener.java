/*
 * Closes the dialog when one of its buttons is pressed; which button was pressed is not checked.
 */
package app.handlers;

import android.content.DialogInterface;

public final class MapCloseDismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
