/*
 * A SearchAddress that also carries a layer string and declares its coordinates non-null.
 */
package app.geocoding

import geocoding.GeocodingCoordinates
import geocoding.SearchAddress

class LayeredSearchResult(
    id: String,
    name: String,
    details: String,
    override val coordinates: GeocodingCoordinates,
    isCountry: Boolean,
    countryCode: String,
    val layer: String,
) : SearchAddress(id, name, details, coordinates, isCountry, countryCode)
