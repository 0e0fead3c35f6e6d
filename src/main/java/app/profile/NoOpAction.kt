package app.profile

// Subscription-state initializer that leaves the fragment unchanged.
class NoOpAction : (ProfileFragment) -> Unit {

    /**
     * Used by NO_SUBSCRIPTION, so entering that state changes no views.
     */
    override fun invoke(fragment: ProfileFragment) {}
}
