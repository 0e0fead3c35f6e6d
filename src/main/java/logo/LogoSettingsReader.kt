/*
 * Copies logo attributes from a TypedArray into a LogoSettings when invoked. Unset attributes fall
 * back to defaults: enabled, start-bottom gravity, and margins of four times scale.
 */
package logo

import android.content.res.TypedArray
import android.view.Gravity

class LogoSettingsReader(
    private val typedArray: TypedArray,
    private val scale: Float,
) : (LogoSettings) -> Unit {
    // Indices are positions in the logo's styleable attribute array.
    override fun invoke(settings: LogoSettings) {
        settings.enabled = typedArray.getBoolean(98, true)
        settings.gravity = typedArray.getInt(99, Gravity.START or Gravity.BOTTOM)
        // With scale 2.0, each missing margin becomes 8.0.
        val defaultMargin = scale * 4.0f
        settings.marginBottom = typedArray.getDimension(101, defaultMargin)
        settings.marginRight = typedArray.getDimension(103, defaultMargin)
        settings.marginTop = typedArray.getDimension(102, defaultMargin)
        settings.marginLeft = typedArray.getDimension(100, defaultMargin)
    }
}
