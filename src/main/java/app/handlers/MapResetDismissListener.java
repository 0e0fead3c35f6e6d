/*
 * Closes the dialog when a button is pressed; the button index is not used.
 */
package app.handlers;

import android.content.DialogInterface;

public final class MapResetDismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
