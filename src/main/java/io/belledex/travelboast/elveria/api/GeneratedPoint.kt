package io.belledex.travelboast.elveria.api

/**
 * One point of a route returned by the generation endpoint.
 */
data class GeneratedPoint(
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val isWaypoint: Boolean = false,
    val unit: String? = null,
    val travelMode: String? = null,
    val tweet: String? = null
)
