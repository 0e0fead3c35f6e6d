package account

/**
 * This is the initial subscription state of ProfileScreen.
 */
class ActiveSubscriptionAction : (ProfileScreen) -> Unit {

    override fun invoke(screen: ProfileScreen) {
        // Nothing changes on the screen for this state.
    }
}
