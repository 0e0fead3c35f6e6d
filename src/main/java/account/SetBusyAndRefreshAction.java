/*
 * Auth completion callback for AccountFragment that ignores the Boolean flag and forwards the
 * token to onAuthResult.
 */
package account;

import app.auth2.AuthToken;

public final class SetBusyAndRefreshAction implements kotlin.jvm.functions.Function2<Boolean, AuthToken, kotlin.Unit> {
    public final AccountFragment $fragment;

    public SetBusyAndRefreshAction(AccountFragment accountFragment) {
        this.$fragment = accountFragment;
    }

    @Override
    public final kotlin.Unit invoke(Boolean flag, AuthToken token) {
        AuthToken authToken = token;
        // Cleared before onAuthResult runs, so code reached from it already sees no dialog
        // showing.
        this.$fragment.dialogShowing = false;
        this.$fragment.onAuthResult(authToken);
        return kotlin.Unit.INSTANCE;
    }
}
