package geocoding.model

import geocoding.GeocodingService

/**
 * Offline place search over the app's own database: found places go to [callback], named in the
 * preferred language, else in the fallback one.
 */
class LocalGeocodingProvider(
    var callback: GeocodingService.Callback?,
    val preferredId: Int?,
    val fallbackId: Int,
)
