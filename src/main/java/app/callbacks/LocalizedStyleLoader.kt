/*
 * Runs after a map style loads: it sets the projection to Mercator, then localizes map labels
 * unless the tag is "local". A null or empty tag follows the current context's locale.
 */
package app.callbacks

import android.content.Context
import com.mapbox.bindgen.Value
import com.mapbox.maps.MapboxStyleException
import com.mapbox.maps.Style
import com.mapbox.maps.extension.localization.localizeLabels
import com.mapbox.maps.extension.style.layers.properties.PropertyValue
import com.mapbox.maps.extension.style.layers.properties.generated.ProjectionName
import io.belledex.travelboast.ContextProvider
import java.util.Locale
import app.hinge.getLocale

class LocalizedStyleLoader (private val localeTag: String?, private val contextProvider: ContextProvider) : Style.OnStyleLoaded
{
    override fun onStyleLoaded(style: Style)
    {
        val projection = HashMap<String, Value>()
        // Each property is reduced to its raw value, so the projection is passed as a Value map
        // keyed by name.
        hashMapOf("name" to PropertyValue("name", ProjectionName.MERCATOR)).forEach { (key, property) -> projection[key] = property.value }
        val error = style.setStyleProjection(Value(projection)).error
        if (error != null)
        {
            // A failure stops here with an exception, so labels are not localized.
            throw MapboxStyleException("Set projection failed: $error")
        }

        if (localeTag == "local")
        {
            return
        }

        val context: Context? = contextProvider.currentContext()
        val locale: Locale
        if (localeTag == "" || localeTag == "local" || localeTag == null)
        {
            // With no context available, labels fall back to English.
            locale = if (context != null)
            {
                context.resources.configuration.getLocale()
            } else
            {
                Locale.ENGLISH
            }
        } else
        {
            // A tag such as "fr" gives French labels through forLanguageTag.
            locale = Locale.forLanguageTag(localeTag)
        }
        style.localizeLabels(locale)
    }
}
