/*
 * Clears the host fragment's dialogShowing flag whenever the dialog it listens to is dismissed, by
 * any route.
 */
package account;

import android.content.DialogInterface;

public final class DialogDismissListener3 implements DialogInterface.OnDismissListener {
    public final AccountFragment host;


    public DialogDismissListener3(AccountFragment accountFragment) {
        this.host = accountFragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        AccountFragment accountFragment = this.host;
        accountFragment.dialogShowing = false;
    }
}
