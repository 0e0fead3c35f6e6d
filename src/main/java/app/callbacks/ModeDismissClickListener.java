/*
 * Dialog button listener that stores a mode but dismisses the dialog for every mode value.
 */
package app.callbacks;

import android.content.DialogInterface;

public final class ModeDismissClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    public ModeDismissClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Modes 0 and 1 fall through to the default, so each click just dismisses.
        switch (this.mode) {
            case 0:
            case 1:
            default:
                dialog.dismiss();
                return;
        }
    }
}
