/*
 * Route creation payload whose partiallyLoaded flag is fixed at true.
 */
package io.belledex.travelboast.callenor.api

data class CreatePartialApiRoute(
    val name: String,
    val uuid: String
) {
    val partiallyLoaded = true
}
