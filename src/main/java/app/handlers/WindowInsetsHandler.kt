/*
 * Applies new window insets to the map screen and sets the controls row progress to 1 when
 * insets.a.o(8) is true, otherwise 0.
 */
package app.handlers

import android.view.View
import app.ui.binding.MainScreenBinding
import io.belledex.travelboast.MapActivity

class WindowInsetsHandler(
    @JvmField val activity: MapActivity
) : (View, z1.v0_2, o1.b_2, o1.b_2) -> Unit {
    override operator fun invoke(view: View, insets: z1.v0_2, padding: o1.b_2, maxPadding: o1.b_2) {
        var host: MapActivity = activity
        host.applyWindowInsets(insets)
        // Throws if the binding is not set, but only after the activity has already applied the
        // insets.
        var binding: MainScreenBinding = host.binding
            ?: throw UninitializedPropertyAccessException("lateinit property binding has not been initialized")
        var animProgress: Float = if (insets.a.o(8)) 1.0f else 0.0f
        binding.controlsRow.setProgress(animProgress)
    }
}
