/*
 * Fills LocationComponentSettings from a styled attribute array, with a default for each attribute
 * that is absent. The enabled flag comes from the constructor, not from the attributes.
 */
package app.location2

import android.content.res.TypedArray
import android.graphics.Color
import location.LocationStyle

internal class LocationSettingsInitializer(
    val attributes: TypedArray,
    val scale: Float,
    val enabled: Boolean
) : (LocationComponentSettings) -> Unit {

  // Attributes are read by their styleable index.
  override fun invoke(settings: LocationComponentSettings) {
    settings.apply {
        showPuck = attributes.getBoolean(52, false)
        pulsingEnabled = attributes.getBoolean(94, false)
        pulsingColor = attributes.getColor(93, Color.parseColor("#4A90E2"))
        // The default radius scales with density: scale 2.0 gives 20.
        pulsingMaxRadius =
            attributes.getDimension(95, scale * 10)
        showAccuracyRing =
            attributes.getBoolean(96, false)
        accuracyRingColor =
            attributes.getColor(
                51,
                Color.parseColor("#4d89cff0")
            )
        accuracyRingBorderColor =
            attributes.getColor(
                50,
                Color.parseColor("#4d89cff0")
            )
        puckImageName =
            attributes.getString(53)
        shadowImageName =
            attributes.getString(54)
        // The qualified this is needed because settings has its own enabled.
        this.enabled = this@LocationSettingsInitializer.enabled
        // The style is picked by enum ordinal, so the default 0 selects the first LocationStyle.
        style =
            LocationStyle.values()[attributes.getInt(91, 0)]
        backgroundImageName =
            attributes.getString(97)
      }
  }
}
