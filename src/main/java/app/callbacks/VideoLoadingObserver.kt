/*
 * When loading becomes true, disables both subscribe buttons and closes the subscribe dialog;
 * false does nothing, and a non-Boolean argument throws on the cast.
 */
package app.callbacks

import io.belledex.travelboast.SubscribeDialogFragment

class VideoLoadingObserver(
    val fragment: SubscribeDialogFragment,
) : (Any?) -> Unit {
    override fun invoke(isLoading: Any?) {
        if (isLoading as Boolean) {
            val binding = fragment.binding
            binding.subscribeMonthButton.isEnabled = false
            binding.subscribeYearButton.isEnabled = false

            fragment.dismiss()
        }
    }
}
