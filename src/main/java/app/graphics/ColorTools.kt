package app.graphics

import android.graphics.Color

/**
 * Colour helpers of the colour picker: the darkening of app.util.Utils.darkenColor, whose file
 * stays out of the build.
 */
object ColorTools {
    /** The colour at three quarters of its brightness; hue, saturation and alpha are kept. */
    @JvmStatic
    fun darken(color: Int): Int {
        val values = FloatArray(3)
        Color.colorToHSV(color, values)
        values[2] = (values[2] * 0.75f).coerceIn(0f, 1f)
        return Color.HSVToColor(Color.alpha(color), values)
    }
}
