package app.profile;

import android.content.DialogInterface;

public final class ProfileDialogDismissListener3 implements DialogInterface.OnDismissListener {

    /**
     * A reference to the AccountFragment.
     */
    public final AccountFragment owner;

    /**
     * Constructor.
     */
    public ProfileDialogDismissListener3(AccountFragment accountFragment) {
        // Store the account fragment.
        this.owner = accountFragment;
    }

    /**
     * Called when the dialog is dismissed.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Runs on every kind of dismissal, so the showing flag never stays set.
        owner.dialogShowing = false;
    }
}
