package app.handlers;

import android.content.DialogInterface;
import android.widget.EditText;

import io.belledex.travelboast.MapActivity;

import java.util.Set;

/**
 * The click listener is set in onShow because the dialog's views exist by then; it replaces the
 * current handler, so ServerIpSaveClickListener handles the click.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final androidx.appcompat.app.b_2 dialog;
    public final EditText input;
    public final MapActivity activity;

    public DialogShowListener(EditText editText, androidx.appcompat.app.b_2 alertDialog, MapActivity mapActivity) {
        this.dialog = alertDialog;
        this.input = editText;
        this.activity = mapActivity;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        Set<String> set = MapActivity.stringSet;
        androidx.appcompat.app.b_2 alertDialog = this.dialog;
        alertDialog.f.i.setOnClickListener(new ServerIpSaveClickListener(this.input, alertDialog, this.activity));
    }
}
