/*
 * Sizes a view's height to the system-bar bottom inset, so the view acts as a spacer exactly as
 * tall as the bottom bars.
 */
package app.callbacks

import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat

class HeightInsetsListener : Function4<View, WindowInsetsCompat, Insets, Insets, Unit> {
    override fun invoke(insetView: View, windowInsets: WindowInsetsCompat, initialPadding: Insets, unusedInsets: Insets) {
        io.belledex.travelboast.MapActivity.MAP_KEYS
        val params = insetView.layoutParams as ViewGroup.LayoutParams
        // 7 = WindowInsetsCompat.Type.systemBars()
        val inset = windowInsets.getInsets(7)
        // With no bottom bar the inset is zero, so the view gets zero height.
        params.height = inset.bottom
        insetView.setLayoutParams(params)
    }
}
