/*
 * Attaches a ServerIpSaveClickListener to the positive button of an AlertDialog once the dialog is
 * shown. The listener receives the EditText, dialog and MapActivity captured at construction.
 */
package app.handlers;

import android.content.DialogInterface;
import android.widget.EditText;

import io.belledex.travelboast.MapActivity;

import java.util.Set;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final androidx.appcompat.app.AlertDialog dialog;
    public final EditText input;
    public final MapActivity activity;

    public DialogShowListener(EditText editText, androidx.appcompat.app.AlertDialog alertDialog, MapActivity mapActivity) {
        this.dialog = alertDialog;
        this.input = editText;
        this.activity = mapActivity;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        Set<String> set = MapActivity.tracked;
        androidx.appcompat.app.AlertDialog alertDialog = this.dialog;
        // The dialog's buttons exist only after it has been created, and onShow guarantees that.
        // Setting the click listener directly on the button replaces the dialog's own handler, so
        // pressing it no longer closes the dialog automatically.
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ServerIpSaveClickListener(this.input, alertDialog, this.activity));
    }
}
