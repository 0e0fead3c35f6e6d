package app.profile;

import android.content.DialogInterface;

public final class ProfileDialogDismissListener implements DialogInterface.OnDismissListener {
    /**
     * A reference to the AccountFragment.
     */
    public final AccountFragment owner;

    /**
     * Constructor.
     */
    public ProfileDialogDismissListener(AccountFragment accountFragment) {
        // Store the account fragment.
        this.owner = accountFragment;
    }

    /**
     * Called when the dialog is dismissed.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Runs on every dismissal, by button or otherwise, so the flag always resets.
        owner.dialogShowing = false;
    }
}
