/*
 * Dialog button listener that dismisses its dialog whichever button is clicked; the button index
 * is ignored.
 */
package app.handlers;

import android.content.DialogInterface;

import io.belledex.travelboast.MapActivity;

import java.util.Set;

public final class DialogDismissClickListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        Set<String> set = MapActivity.tracked;
        dialogInterface.dismiss();
    }
}
