/*
 * Dismiss listener that clears the owning AccountFragment's dialogShowing flag whenever the dialog
 * closes, by any path, so the fragment no longer treats a dialog as open.
 */
package account;

import android.content.DialogInterface;

public final class ClearBusyOnDismiss implements DialogInterface.OnDismissListener {
    public final AccountFragment $fragment;

    public ClearBusyOnDismiss(AccountFragment accountFragment) {
        this.$fragment = accountFragment;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        this.$fragment.dialogShowing = false;
    }
}
