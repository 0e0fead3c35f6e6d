/*
 * Dialog button handler that only closes the dialog it was clicked in, whichever button index is
 * passed.
 */
package app.callbacks;

import android.content.DialogInterface;

import io.belledex.travelboast.MapActivity;

import java.util.Set;

public final /* synthetic */ class DialogDismissClickListener implements DialogInterface.OnClickListener {
    public final void onClick(DialogInterface dialog, int i) {
        Set set = MapActivity.stringSet;
        dialog.dismiss();
    }
}
