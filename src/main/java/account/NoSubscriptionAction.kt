package account

/**
 * Stored in SubscriptionState and run when ProfileScreen builds its view.
 */
class NoSubscriptionAction : (ProfileScreen) -> Unit {
    override fun invoke(screen: ProfileScreen) {
        // Nothing changes on the screen for this state.
    }
}
