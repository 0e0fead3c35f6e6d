/*
 * Passes window insets to the map activity, then sets the motion panel's progress to 1 while the
 * soft keyboard is visible and to 0 when it is not.
 */
package app.callbacks

import android.view.View
import androidx.core.view.WindowInsetsCompat
import insets.Padding
import io.belledex.travelboast.MapActivity

class MapInsetsHandler(private val activity: MapActivity) : (View, WindowInsetsCompat, Padding, Padding) -> Unit {
    override fun invoke(view: View, windowInsets: WindowInsetsCompat, padding: Padding, padding1: Padding) {
        activity.applyWindowInsets(windowInsets)
        activity.binding.motionPanel.setProgress(
            if (windowInsets.isVisible(WindowInsetsCompat.Type.ime())) 1.0f else 0.0f
        )
    }
}
