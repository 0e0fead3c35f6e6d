/*
 * One file attached to a route: its id, name and URL.
 */
package io.belledex.travelboast.callenor.api

data class ApiRouteData(
    val fileId: String,
    val fileName: String,
    val url: String,
)
