/*
 * Dismiss listener whose kind picks the reaction: kind 0 clears an AccountFragment's dialogShowing
 * flag, and any other kind calls onDialogClosed on a MapActivity.
 */
package account;

import android.content.DialogInterface;

import io.belledex.travelboast.MapActivity;

import java.util.Set;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Object target;

    public DialogDismissListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // A target of the wrong type for its kind fails with ClassCastException only when the
        // dialog is dismissed, not at construction.
        switch (this.kind) {
            case 0:
                ((AccountFragment) this.target).dialogShowing = false;
                return;
            default:
                MapActivity mapActivity = (MapActivity) this.target;
                Set<String> set = MapActivity.tracked;
                mapActivity.onDialogClosed();
                return;
        }
    }
}
