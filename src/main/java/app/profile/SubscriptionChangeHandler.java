/*
 * Turns each boolean it receives into a subscription state on the fragment.
 */
package app.profile;

/**
 * Updates the subscription state and runs the new state's action when it changes.
 */
public final class SubscriptionChangeHandler implements rn.l_2 {
    public final ProfileFragment profileManager;

    public SubscriptionChangeHandler(ProfileFragment profileManager) {
        this.profileManager = profileManager;
    }

    @Override
    public Object invoke(Object isSubscribed) {
        // A null or non-Boolean argument throws here.
        boolean subscribed = (boolean) isSubscribed;

        ProfileFragment.SubscriptionState newState =
                subscribed ?
                        ProfileFragment.SubscriptionState.SUBSCRIPTION_ACTIVE :
                        ProfileFragment.SubscriptionState.NO_SUBSCRIPTION;

        // For example, with state NO_SUBSCRIPTION an input of true runs SUBSCRIPTION_ACTIVE's
        // action once, and a second true runs nothing.
        if (newState != profileManager.subscriptionState) {
            newState.getAction().invoke(profileManager);
        }

        // Assigned after the action, so the action still sees the previous state.
        profileManager.subscriptionState = newState;

        return cn.s_2.a;
    }
}
