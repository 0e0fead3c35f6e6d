package io.belledex.travelboast.fenberix.googlemaps.api

/**
 * Holds only the URL handed to fenbeRix.
 */
data class ImportRoute(
    val url: String,
)
