package geocoding.model

import geocoding.GeocodingCoordinates
import geocoding.SearchAddress

class Place(
    id: String,
    name: String,
    details: String,
    private val coordinates: GeocodingCoordinates,
    isCountry: Boolean,
    countryCode: String
) : SearchAddress(
    id,
    name,
    details,
    coordinates,
    isCountry,
    countryCode
) {
    /**
     * Returns the coordinates held by this class.
     */
    override fun getCoordinates(): GeocodingCoordinates {
        return coordinates
    }
}
