/*
 * Closes the dialog on a button press and ignores which button it was. The success alert's OK
 * button uses it.
 */
package app.route;

import android.content.DialogInterface;

public final class DismissDialogOnClick implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
