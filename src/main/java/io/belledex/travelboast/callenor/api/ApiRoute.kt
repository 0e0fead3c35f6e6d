/*
 * Route record holding its metadata and its attached file entries.
 */
package io.belledex.travelboast.callenor.api

import java.util.Date

data class ApiRoute(
    val id: Long,
    val name: String,
    val createdAt: Date,
    val partiallyLoaded: Boolean,
    val uuid: String,
    val data: List<ApiRouteData>,
)
