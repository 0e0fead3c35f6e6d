/*
 * Turns location entries into places and passes them to the provider's callback, doing nothing
 * when no callback is set. Each entry first gets a display name and country text from its
 * language-tagged name lists, and then becomes either a country place or a non-country place.
 */
package geocoding.model

import geocoding.GeocodingCoordinates

class FindPlacesAction(
    private val provider: LocalGeocodingProvider,
    private val entries: List<LocationEntry>,
) {
    fun run() {
        val callback = provider.callback ?: return
        // With no preferred id, the fallback id stands in, so both filters match only the fallback
        // language.
        val preferredId = provider.preferredId ?: provider.fallbackId
        val fallbackId = provider.fallbackId

        // sortedBy on a Boolean puts false first, so preferred-language names lead; with no match
        // the literal text "null" is used.
        val displayEntries = entries.map { entry ->
            val location = entry.location
            // Only names in the preferred or fallback language, preferred language first.
            val name = entry.names
                .filter { it.langId == preferredId || it.langId == fallbackId }
                .sortedBy { it.langId != preferredId }
                .map { it.value }
                .firstOrNull() ?: "null"
            val countryName = entry.countryNames
                .filter { it.langId == preferredId || it.langId == fallbackId }
                .sortedBy { it.langId != preferredId }
                .map { it.value }
                .firstOrNull() ?: "null"
            // With country "France" and postcode "75001" the text is "France | 75001"; without a
            // postcode it is the country name alone.
            val details = location.postcode?.let { "$countryName | $it" } ?: countryName
            DisplayEntry(
                location = location,
                name = name,
                countryName = details,
            )
        }

        val places = displayEntries.map { entry ->
            val location = entry.location
            when {
                // Country places get the id "country:" plus the country id, take the country text
                // as their name, and have empty details.
                location.isCountry -> Place(
                    id = "country:" + location.countryId,
                    name = entry.countryName,
                    details = "",
                    coordinates = GeocodingCoordinates(location.lat, location.lon),
                    isCountry = true,
                    countryCode = location.countryCode,
                )
                else -> Place(
                    id = location.id.toString(),
                    name = entry.name,
                    details = entry.countryName,
                    coordinates = GeocodingCoordinates(location.lat, location.lon),
                    isCountry = false,
                    countryCode = location.countryCode,
                )
            }
        }
        callback.onLoaded(places)
    }
}
