package app.callbacks

import android.content.Context
import com.mapbox.bindgen.Value
import com.mapbox.maps.MapboxStyleException
import com.mapbox.maps.Style
import io.belledex.travelboast.ContextProvider
import java.util.Locale
import app.hinge.LocaleUtils

class LocalizedStyleLoader (private val localeTag: String?, private val contextProvider: ContextProvider) : Style.OnStyleLoaded
{
    override fun onStyleLoaded(style: Style)
    {
        val projection = HashMap<String, Value>()
        hashMapOf("name" to mh.a_2("name", nh.d_2.a)).forEach { (key, property) -> projection[key] = property.c }
        val error = style.setStyleProjection(Value(projection)).error
        // A projection failure throws before any localization is applied.
        if (error != null)
        {
            throw MapboxStyleException("Set projection failed: $error")
        }

        // The "local" tag returns here, leaving style labels untouched.
        if (localeTag == "local")
        {
            return
        }

        val context: Context? = contextProvider.currentContext()
        val locale: Locale
        // An empty or null tag falls back to the device locale, or English when no context is
        // available.
        if (localeTag == "" || localeTag == "local" || localeTag == null)
        {
            locale = if (context != null)
            {
                LocaleUtils.getLocale(context.resources.configuration)
            } else
            {
                Locale.ENGLISH
            }
        } else
        {
            locale = Locale.forLanguageTag(localeTag)
        }
        androidx.lifecycle.o_2.c(style, locale)
    }
}
