/*
 * A CoordinateAddress built from a search result's fields together with a chosen set of
 * coordinates.
 */
package app.geocoding

import geocoding.CoordinateAddress
import geocoding.GeocodingCoordinates

class SearchResult2(
    id: String,
    name: String,
    details: String,
    coordinates: GeocodingCoordinates,
    isCountry: Boolean,
    countryCode: String,
    layer: String,
) : CoordinateAddress(id, name, details, coordinates, isCountry, countryCode)
