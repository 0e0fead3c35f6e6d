package search

import app.track.GeoPoint
import geocoding.CoordinateAddress

/**
 * A picked place with its coordinates, as the provider resolved it; countryCode is empty for a
 * place of no country.
 */
class PointSelection(place: CoordinateAddress) {
    val location = GeoPoint(place.coordinates.lat, place.coordinates.lon)
    val countryCode: String = place.countryCode
    val hasCountry: Boolean get() = countryCode.isNotEmpty()
}
