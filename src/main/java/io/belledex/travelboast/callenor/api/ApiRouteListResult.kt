/*
 * Groups a list of routes under one server identifier.
 */
package io.belledex.travelboast.callenor.api

data class ApiRouteListResult(
    val serverId: String,
    val routes: List<ApiRoute>,
)
