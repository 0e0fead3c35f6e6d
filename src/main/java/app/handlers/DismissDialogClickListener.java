/*
 * Closes the dialog whichever button is clicked; the button index is not used.
 */
package app.handlers;

import android.content.DialogInterface;

public final class DismissDialogClickListener
        implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
