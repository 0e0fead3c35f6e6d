/*
 * When the dialog is shown, sets a DialogConfirmClickListener as the click listener of the view
 * reached through the dialog's f.i field. The listener is bound to the input field, the dialog and
 * the activity.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.widget.EditText;

import io.belledex.travelboast.MapActivity;

import java.util.Set;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final androidx.appcompat.app.b_2 dialog;
    public final EditText editText;
    public final MapActivity mapActivity;

    public DialogShowListener(EditText editText, androidx.appcompat.app.b_2 dialog, MapActivity mapActivity) {
        this.dialog = dialog;
        this.editText = editText;
        this.mapActivity = mapActivity;
    }

    @Override
    public final void onShow(DialogInterface shownDialog) {
        Set<String> keys = MapActivity.KEYS;
        final EditText input = this.editText;
        final androidx.appcompat.app.b_2 alertDialog = this.dialog;

        // This runs on every show, so each showing installs a fresh listener that replaces the one
        // set before.
        alertDialog.f.i.setOnClickListener(new DialogConfirmClickListener(input, alertDialog, this.mapActivity));
    }
}
