/*
 * Payload carrying the name and UUID used to create a route.
 */
package io.belledex.travelboast.callenor.api

data class CreateApiRoute(
    val name: String,
    val uuid: String,
)
