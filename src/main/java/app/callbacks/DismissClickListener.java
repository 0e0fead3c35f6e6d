/*
 * Dismisses the dialog whichever button was clicked, after reading MapActivity.tracked.
 */
package app.callbacks;

import android.content.DialogInterface;

import io.belledex.travelboast.MapActivity;

import java.util.Set;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Set<String> keys = MapActivity.tracked;
        dialog.dismiss();
    }
}
