package account;

import app.auth2.AuthToken;

public final class SetBusyAndRefreshAction implements zn.p_2 {
    public final AccountFragment $fragment;

    public SetBusyAndRefreshAction(AccountFragment accountFragment) {
        this.$fragment = accountFragment;
    }

    @Override
    public final Object invoke(Object flag, Object token) {
        ((Boolean) flag).booleanValue();
        AuthToken authToken = (AuthToken) token;
        // Cleared before the auth result is handled.
        this.$fragment.dialogShowing = false;
        this.$fragment.onAuthResult(authToken);
        return kn.r_2.a;
    }
}
