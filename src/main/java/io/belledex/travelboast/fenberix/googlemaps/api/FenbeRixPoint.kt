/*
 * One coordinate returned by fenbeRix, optionally carrying tweet text.
 */
package io.belledex.travelboast.fenberix.googlemaps.api

data class FenbeRixPoint(
    val latitude: Double,
    val longitude: Double,
    val tweet: String? = null,
)
