/*
 * Button listener that closes whichever dialog it is attached to as soon as that button is
 * pressed.
 */
package app.gpx;

import android.content.DialogInterface;

/**
 * Слушатель отмены диалога
 * */
public final class DismissDialogClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
