/*
 * Pairs a location with its chosen display name and country text.
 */
package geocoding.model

data class DisplayEntry(
    val location: Location,
    val name: String,
    val countryName: String,
)
