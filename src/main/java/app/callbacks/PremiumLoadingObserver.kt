/*
 * Disables the action button while loading is true and then finishes the activity; false only
 * re-enables the button.
 */
package app.callbacks

import io.belledex.travelboast.PremiumModelActivity

class PremiumLoadingObserver(
    val activity: PremiumModelActivity,
) : (Boolean) -> Unit {
    override fun invoke(isLoading: Boolean) {
        activity.binding.actionButton.run {
            isEnabled = !isLoading
        }
        if (isLoading) {
            activity.finish()
        }
    }
}
