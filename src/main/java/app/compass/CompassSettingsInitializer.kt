/*
 * Fills a settings object from a styled TypedArray by fixed attribute index, using a fallback for
 * each index that has no value; the four dimension fallbacks scale with screen density.
 */
package app.compass

import android.content.res.TypedArray
import android.view.Gravity
import app.compass.b_2
import com.mapbox.maps.ImageHolder

class CompassSettingsInitializer(
    @JvmField val typedArray: TypedArray, @JvmField val density: Float) : (b_2.a_2) -> Unit {

    override fun invoke(compassSettings: b_2.a_2) {
        compassSettings.a = typedArray.getBoolean(20, true)
        compassSettings.b = typedArray.getInt(22, Gravity.TOP or Gravity.END)
        // Four density-independent units in pixels: with density 2.0 each of the four dimensions
        // falls back to 8.0.
        val dimension = 4.0f * density
        compassSettings.c = typedArray.getDimension(25, dimension)
        compassSettings.d = typedArray.getDimension(27, dimension)
        compassSettings.e = typedArray.getDimension(26, dimension)
        compassSettings.f = typedArray.getDimension(24, dimension)
        compassSettings.g = typedArray.getFloat(28, 1.0f)
        compassSettings.h = typedArray.getFloat(29, 0.0f)
        compassSettings.i = typedArray.getBoolean(30, true)
        compassSettings.j = typedArray.getBoolean(21, true)
        compassSettings.k = typedArray.getBoolean(19, true)
        // A missing resource gives id -1, and that -1 is passed to ImageHolder.from as it is.
        compassSettings.l = ImageHolder.from(typedArray.getResourceId(23, -1))
    }
}
