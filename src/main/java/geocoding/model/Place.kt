/*
 * Passes every constructor value unchanged to SearchAddress, redeclaring coordinates as an
 * overriding property.
 */
package geocoding.model

import geocoding.GeocodingCoordinates
import geocoding.SearchAddress

class Place(
    id: String,
    name: String,
    details: String,
    override val coordinates: GeocodingCoordinates,
    isCountry: Boolean,
    countryCode: String
) : SearchAddress(
    id,
    name,
    details,
    coordinates,
    isCountry,
    countryCode
)
