package app.profile;

import app.auth.AuthToken;

/**
 * Clears the dialog flag and passes the result on to the account fragment.
 */
public final class ProfileUpdateDialogHandler implements rn.p_2 {

    public final AccountFragment owner;

    public ProfileUpdateDialogHandler(AccountFragment accountFragment) {
        // Store the account fragment.
        owner = accountFragment;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        ((Boolean) p1).booleanValue();
        // The second argument must be an AuthToken, or the cast fails.
        AuthToken authToken = (AuthToken) p2;
        // Cleared before handling the token, so handleAuthToken already sees no dialog showing.
        owner.dialogShowing = false;
        owner.handleAuthToken(authToken);
        return cn.s_2.a;
    }
}
