/*
 * Receives the refined place and reports the session's pending candidate with the place's
 * coordinates, keeping all its other fields. Nothing is reported when no candidate is pending or
 * no result listener is set.
 */
package app.geocoding

import app.places.Geocoder
import app.places.Place

class RefinedLocationForwarder(
    private val geocoder: SearchSession,
) : Geocoder.ResultListener {
    override fun onResult(place: Place) {
        geocoder.let { result ->
            result.pending?.let { pending ->
                result.resultListener?.onResult(
                    GeocodingResult(
                        id = pending.id,
                        name = pending.name,
                        details = pending.details,
                        coordinates = place.coordinates,
                        exact = pending.exact,
                        countryCode = pending.countryCode,
                        layer = pending.layer,
                    )
                )
            }
        }
    }
}
