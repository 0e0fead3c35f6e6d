/*
 * Click handler on a LoginFragment that leads to the subscription screen, choosing the route from
 * the hosting activity.
 */
package account;

import android.content.Intent;
import android.view.View;

import io.belledex.travelboast.MapActivity;
import io.belledex.travelboast.subscription.SubscriptionActivity;
import io.belledex.travelboast.user.account.AccountActivity;

public final class FragmentClickListener implements View.OnClickListener {
    public final LoginFragment $fragment;

    public FragmentClickListener(LoginFragment loginFragment) {
        this.$fragment = loginFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        LoginFragment loginFragment = this.$fragment;
        // Inside an AccountActivity a new SubscriptionActivity is started directly, and the return
        // keeps the map path below from also running.
        if (loginFragment.getActivity() instanceof AccountActivity) {
            loginFragment.startActivity(new Intent(loginFragment.requireContext(), (Class<?>) SubscriptionActivity.class));
            return;
        }
        androidx.fragment.app.FragmentActivity activity = loginFragment.getActivity();
        // Any other host, or no host at all, gives null and the click does nothing; a MapActivity
        // shows the subscription only when canShowSubscription allows it.
        MapActivity mapActivity = activity instanceof MapActivity ? (MapActivity) activity : null;
        if (mapActivity != null) {
            if (mapActivity.canShowSubscription()) {
                mapActivity.showSubscription(true);
            }
        }
    }
}
