/*
 * Shared data for an address entry; coordinates are nullable and open so subclasses can omit or
 * narrow them.
 */
package geocoding

open class SearchAddress(
    val id: String,
    val name: String,
    val details: String,
    open val coordinates: GeocodingCoordinates?,
    val isCountry: Boolean,
    val countryCode: String
)
