package scene

import android.graphics.Color

/**
 * A colour by its red, green and blue, each 0 to 255.
 */
class ColorValue(@JvmField val r: Int, @JvmField val g: Int, @JvmField val b: Int) {
    companion object {
        /** From "#RRGGBB". */
        @JvmStatic
        fun fromHex(hex: String): ColorValue {
            val color = Color.parseColor(hex)
            return ColorValue(Color.red(color), Color.green(color), Color.blue(color))
        }
    }
}
