// A plain stand-in for Mapbox Maps, which is not served; draws nothing.
package com.mapbox.maps.extension.localization

import com.mapbox.maps.MapboxStyleManager
import java.util.Locale

/** Shows the style's labels in the locale's language; the stand-in keeps the locale. */
fun MapboxStyleManager.localizeLabels(locale: Locale, layerIds: List<String>? = null) {
    labelLocale = locale
}
