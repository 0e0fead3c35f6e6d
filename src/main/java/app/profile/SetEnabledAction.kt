/*
 * Enables or disables the account fragment's secondary button, and throws if the binding is null.
 */
package app.profile

class SetEnabledAction(
    val fragment: AccountFragment
) : (Boolean) -> Unit {
    override operator fun invoke(enabled: Boolean) {
        fragment.binding!!.secondaryButton.isEnabled = enabled
    }
}
