/*
 * Pads a view's bottom by the passed initial bottom padding plus the current system-bar bottom
 * inset, leaving its left, top and right padding as they are.
 */
package app.callbacks

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat

class BottomInsetPaddingListener : Function4<View, WindowInsetsCompat, Insets, Insets, Unit> {
    override fun invoke(insetView: View, windowInsets: WindowInsetsCompat, initialPadding: Insets, unusedInsets: Insets) {
        io.belledex.travelboast.MapActivity.MAP_KEYS
        // 7 = WindowInsetsCompat.Type.systemBars()
        val inset = windowInsets.getInsets(7)
        // Builds on initialPadding rather than the view's current padding, so a repeated pass with
        // the same values gives the same result, e.g. 8 + 48 = 56 px.
        val extra = initialPadding.bottom + inset.bottom
        insetView.setPadding(insetView.getPaddingLeft(), insetView.getPaddingTop(), insetView.getPaddingRight(), extra)
    }
}
