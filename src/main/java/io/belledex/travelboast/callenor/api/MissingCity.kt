/*
 * Plain value holder for a report; only contactEmail may be null, and it defaults to null.
 */
package io.belledex.travelboast.callenor.api

data class MissingCity(
    val requestText: String,
    val description: String,
    val contactEmail: String? = null,
    val appVersion: String,
    val geocodingProvider: String,
    val deviceCountry: String
)
