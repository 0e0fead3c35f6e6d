/*
 * Dialog button handler that closes the dialog whatever button index arrives; no other state is
 * touched.
 */
package app.callbacks;

import android.content.DialogInterface;

import io.belledex.travelboast.MapActivity;

import java.util.Set;

public final /* synthetic */ class MapDialogDismissClickListener implements DialogInterface.OnClickListener {
    public final void onClick(DialogInterface dialog, int i) {
        Set set = MapActivity.stringSet;
        dialog.dismiss();
    }
}
