/*
 * Groups a location with its city names and country names.
 */
package geocoding.model

data class LocationEntry(
    val location: Location,
    val names: List<CityName>,
    val countryNames: List<CountryName>,
)
