/*
 * Dismiss listener whose onDismiss takes no action, so closing the dialog triggers nothing further
 * here.
 */
package app.callbacks;

import android.content.DialogInterface;

import io.belledex.travelboast.MapActivity;

import java.util.Set;

public final /* synthetic */ class EmptyDialogOnDismissListener implements DialogInterface.OnDismissListener {
    public final void onDismiss(DialogInterface dialog) {
        Set set = MapActivity.stringSet;
    }
}
