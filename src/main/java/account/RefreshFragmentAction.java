package account;

public final class RefreshFragmentAction implements zn.a_2 {
    public final AccountFragment $fragment;

    public RefreshFragmentAction(AccountFragment accountFragment) {
        this.$fragment = accountFragment;
    }

    @Override
    public final Object invoke() {
        // No refresh while a dialog is showing.
        if (this.$fragment.dialogShowing) {
            return kn.r_2.a;
        }
        androidx.fragment.app.u_2 activity = this.$fragment.h0();
        // Hosting activities that do not implement Refreshable are skipped without error.
        Refreshable refreshable = activity instanceof Refreshable ? (Refreshable) activity : null;
        if (refreshable != null) {
            refreshable.refresh();
        }
        return kn.r_2.a;
    }
}
