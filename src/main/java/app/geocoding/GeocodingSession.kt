/*
 * Holds the geocoding service with the language code of the context's current locale, read once at
 * construction.
 */
package app.geocoding

import android.content.Context
import app.hinge.LocaleUtils

class GeocodingSession(
    context: Context,
    val apiService: GeocodingService,
) {
    val language: String = context.resources.configuration.let { configuration ->
        LocaleUtils.getLocale(configuration).language
    }
}
