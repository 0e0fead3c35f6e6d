/*
 * A SearchAddress whose coordinates are non-null, narrowing the nullable base property; subclasses
 * cannot override it further.
 */
package geocoding

open class CoordinateAddress(
    id: String,
    name: String,
    details: String,
    final override val coordinates: GeocodingCoordinates,
    isCountry: Boolean,
    countryCode: String
) : SearchAddress(id, name, details, coordinates, isCountry, countryCode)
