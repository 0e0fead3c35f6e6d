/*
 * Closes the dialog handed to onClick for any button, since the button index is never read.
 */
package app.profile;

import android.content.DialogInterface;

/**
 * Dismisses the dialog on click.
 */
public final class DialogClickDismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
