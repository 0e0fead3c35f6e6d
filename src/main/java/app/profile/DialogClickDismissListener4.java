/*
 * Closes the dialog handed to onClick whichever button was pressed.
 */
package app.profile;

import android.content.DialogInterface;

public final class DialogClickDismissListener4 implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
