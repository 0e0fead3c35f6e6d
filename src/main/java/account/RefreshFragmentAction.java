package account;

/**
 * Asks the host activity to refresh itself, unless the AccountFragment has a dialog open.
 */
public final class RefreshFragmentAction implements kotlin.jvm.functions.Function0<kotlin.Unit> {
    public final AccountFragment $fragment;

    public RefreshFragmentAction(AccountFragment accountFragment) {
        this.$fragment = accountFragment;
    }

    @Override
    public final kotlin.Unit invoke() {
        // While a dialog is showing the refresh is skipped outright, not deferred.
        if (this.$fragment.dialogShowing) {
            return kotlin.Unit.INSTANCE;
        }
        androidx.fragment.app.FragmentActivity activity = this.$fragment.getActivity();
        // Hosts that do not implement Refreshable, or a detached fragment, are silently ignored.
        Refreshable refreshable = activity instanceof Refreshable ? (Refreshable) activity : null;
        if (refreshable != null) {
            refreshable.refresh();
        }
        return kotlin.Unit.INSTANCE;
    }
}
