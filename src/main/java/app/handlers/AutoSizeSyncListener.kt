package app.handlers

import android.annotation.SuppressLint
import io.belledex.travelboast.widget.SizeAwareTextView
import kotlin.math.abs

/**
 * Keeps the text size of a group of views in sync.
 * When one view's text size changes, the other views are set to the same size.
 */
class AutoSizeSyncListener(
    private val views: Array<SizeAwareTextView>,
) : SizeAwareTextView.TextSizeListener {
    @SuppressLint("RestrictedApi")
    override fun onTextSizeChanged(
        view: SizeAwareTextView,
        textSize: Float,
    ) {
        for (other in views) {
            val isDifferent = other != view
            // Floats are compared with a tolerance. Views already at this size are left alone.
            val isSizeDifferent = !(abs(other.textSize - textSize) < 1e-6f)
            if (isDifferent && isSizeDifferent) {
                // The size is truncated to an int (14.7 becomes 14). Unit 0 is
                // TypedValue.COMPLEX_UNIT_PX.
                other.setAutoSizeTextTypeUniformWithPresetSizes(intArrayOf(textSize.toInt()), 0)
            }
        }
    }
}
