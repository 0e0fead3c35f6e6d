/*
 * Button listener that dismisses the dialog it is attached to. The button index `which` plays no
 * part.
 */
package app.callbacks;

import android.content.DialogInterface;

import io.belledex.travelboast.MapActivity;

import java.util.Set;

public final class CloseDialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Set<String> set = MapActivity.tracked;
        dialog.dismiss();
    }
}
