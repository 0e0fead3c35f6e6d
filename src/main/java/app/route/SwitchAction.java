/*
 * Chooses one of two fragment actions by actionType. Type 0 treats the fragment as a
 * RouteListFragment and stops its swipe refresh spinner. Any other value treats it as an
 * AccountFragment, closes its dialog and clears its pending state. Each branch returns the app's
 * Unit.
 */
package app.route;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.core.Unit;
import app.dialog.AppDialog;
import app.functions.Function0;
import app.profile.AccountFragment;
import app.ui.binding.ListScreenBinding;

import io.belledex.travelboast.user.RouteListFragment;

public final class SwitchAction implements Function0 {
    public final int actionType;
    public final androidx.fragment.app.n_2 fragment;

    public SwitchAction(int actionType, androidx.fragment.app.n_2 fragment) {
        this.actionType = actionType;
        this.fragment = fragment;
    }

    @Override // app.functions.Function0
    public final Object invoke() {
        // 0 stops the route list refresh indicator, anything else closes the account dialog
        switch (this.actionType) {
            case 0: {
                // This cast and the one below assume the caller pairs actionType with the matching
                // fragment class. A mismatch throws ClassCastException.
                ListScreenBinding binding = ((RouteListFragment) fragment).binding;
                // Binding can be null once the fragment's view is gone, and then there is nothing
                // to stop.
                if (binding != null) {
                    SwipeRefreshLayout swipeRefreshLayout = binding.swipeRefreshLayout;
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                AccountFragment accountFragment = (AccountFragment) fragment;
                AppDialog dialog = accountFragment.dialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Both fields are reset even when no dialog existed, so the fragment always ends
                // with no dialog and nothing pending.
                accountFragment.dialog = null;
                accountFragment.pending = false;
                return Unit.INSTANCE;
            }
        }
    }
}
