package app.profile;

import android.content.DialogInterface;

public final class ProfileDialogDismissListener2 implements DialogInterface.OnDismissListener {

    /**
     * A reference to the AccountFragment.
     */
    public final AccountFragment owner;

    /**
     * Constructor.
     */
    public ProfileDialogDismissListener2(AccountFragment accountFragment) {
        // Store the account fragment.
        owner = accountFragment;
    }

    /**
     * Called when the dialog is dismissed.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Runs on every dismissal, however the dialog closed, so the flag is always reset.
        owner.dialogShowing = false;
    }
}
