/*
 * Keeps a group of auto-sizing text views at one size. When one view reports a new size, every
 * other view whose size differs is given a single preset auto-size equal to it.
 */
package app.callbacks

import android.annotation.SuppressLint
import android.util.TypedValue
import io.belledex.travelboast.widget.SizeAwareTextView
import kotlin.math.abs

@SuppressLint("RestrictedApi")
class SameSizeTextUpdater(private val textViews: Array<SizeAwareTextView>) : SizeAwareTextView.OnTextSizeChangedListener {
    override fun onTextSizeChanged(v: SizeAwareTextView, size: Float) {
        // Truncated to whole pixels; 17.8 becomes 17.
        val sizeInt = size.toInt()
        for (other in textViews) {
            // The comparison uses the float size, not the truncated one, and the reporting view is
            // always skipped.
            if (other == v || abs(other.textSize - size) < 1e-6f) { continue }
            other.setAutoSizeTextTypeUniformWithPresetSizes(intArrayOf(sizeInt), TypedValue.COMPLEX_UNIT_PX)
        }
    }
}
