package purchase

/** The purchase flow that the premium screens start. */
object PurchaseFlow {
    /** A screen that a purchase flow starts from. */
    interface Listener
}
