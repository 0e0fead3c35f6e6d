/*
 * Does nothing on dismissal beyond reading MapActivity.tracked, so the dialog closes with no
 * further effect.
 */
package app.handlers;

import android.content.DialogInterface;

import io.belledex.travelboast.MapActivity;

import java.util.Set;

public final class MapDismissNoOpListener implements DialogInterface.OnDismissListener {
    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        Set<String> set = MapActivity.tracked;
    }
}
