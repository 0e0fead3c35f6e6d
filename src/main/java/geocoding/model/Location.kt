/*
 * Holds a location's ids, coordinates, population, optional postcode and country flag.
 */
package geocoding.model

data class Location(
    val id: Int,
    val countryId: Int,
    val lat: Double,
    val lon: Double,
    val population: Int,
    val postcode: String?,
    val isCountry: Boolean,
    val countryCode: String,
)
