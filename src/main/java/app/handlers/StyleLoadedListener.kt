/*
 * Runs when a map style finishes loading. It first sets the style projection and throws
 * MapboxStyleException if that fails. Then, unless the language is "local", it picks a locale and
 * passes it with the style to ae.k_2.n.
 */
package app.handlers

import android.content.res.Configuration
import com.mapbox.bindgen.Value
import com.mapbox.maps.MapboxStyleException
import com.mapbox.maps.Style
import io.belledex.travelboast.MapFragment
import java.util.HashMap
import java.util.Locale
import utils.primaryLocale

/**
 * OnStyleLoaded callback — sets the style projection, then localizes labels
 * unless the language is "local".
 */
class StyleLoadedListener(
    val language: String?,
    val contextProvider: MapFragment
) : Style.OnStyleLoaded {
    override fun onStyleLoaded(style: Style) {
        val properties = HashMap<String, eh.a_2<*>>()
        properties["name"] = eh.a_2("name", fh.d_2.a)
        val projection = HashMap<String, Value>()
        for ((key, value) in properties) {
            projection[key] = value.c
        }
        // A non-null error means the projection was rejected. The throw stops here, so no locale
        // is applied.
        val projectionResult = style.setStyleProjection(Value(projection)).error
        if (projectionResult != null) {
            throw MapboxStyleException("Set projection failed: $projectionResult")
        }
        val selectedLanguage = language
        if (selectedLanguage != "local") {
            val context = contextProvider.getContext()
            // A non-empty tag such as "fr" is parsed with forLanguageTag. Null or "" falls back to
            // the device's primary locale, or to English when the fragment has no context.
            val locale: Locale = if (selectedLanguage != "" && selectedLanguage != "local" && selectedLanguage != null) {
                Locale.forLanguageTag(selectedLanguage)
            } else if (context != null) {
                val configuration: Configuration = context.getResources().getConfiguration()
                primaryLocale(configuration)
            } else {
                Locale.ENGLISH
            }
            ae.k_2.n(style, locale)
        }
    }
}
