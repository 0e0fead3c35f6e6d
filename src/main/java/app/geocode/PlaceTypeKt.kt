/*
 * Translates place kinds to and from lowercase text labels. toLabel turns each MapAdapter constant
 * into its label, but fromLabel parses a label into PlaceType rather than back into MapAdapter.
 */
package app.geocode

import geo.MapAdapter
import app.geocode.PlaceType

fun MapAdapter.toLabel(): String = when (this) {
    MapAdapter.COUNTRY -> "country"
    MapAdapter.REGION -> "region"
    MapAdapter.POSTCODE -> "postcode"
    MapAdapter.DISTRICT -> "district"
    MapAdapter.PLACE -> "place"
    MapAdapter.LOCALITY -> "locality"
    MapAdapter.NEIGHBORHOOD -> "neighborhood"
    MapAdapter.STREET -> "street"
    MapAdapter.ADDRESS -> "address"
    MapAdapter.POI -> "poi"
    MapAdapter.BLOCK -> "block"
    MapAdapter.UNKNOWN -> "unknown"
}

/**
 * Matching is exact and case-sensitive, so "unknown", "Country" or any other text falls through to
 * PlaceType.fallback().
 */
fun fromLabel(type: String): PlaceType = when (type) {
    "country" -> PlaceType.COUNTRY
    "region" -> PlaceType.REGION
    "postcode" -> PlaceType.POSTCODE
    "district" -> PlaceType.DISTRICT
    "place" -> PlaceType.PLACE
    "locality" -> PlaceType.LOCALITY
    "neighborhood" -> PlaceType.NEIGHBORHOOD
    "street" -> PlaceType.STREET
    "address" -> PlaceType.ADDRESS
    "poi" -> PlaceType.POI
    "block" -> PlaceType.BLOCK
    else -> PlaceType.fallback()
}
