package io.belledex.travelboast.elveria.api

import com.google.gson.JsonObject

/**
 * The backend's reply to a [GenerateRouteRequest]: a short assistant [reply], generation metadata in
 * [result], and, when a route was proposed, the ordered [route] of points.
 *
 * @property success Whether the generation succeeded.
 * @property reply The assistant's conversational message.
 * @property result Generation metadata such as the [title][GenerationResult.title] and any
 *   [warnings][GenerationResult.warnings].
 * @property route The proposed route's ordered geo points, absent when no route was produced.
 * @property plan Plan data to send back verbatim on the next edit round, kept as a raw [JsonObject].
 */
data class GenerateRouteResponse(
    val success: Boolean = false,
    val reply: String? = null,
    val result: GenerationResult? = null,
    val route: List<GeneratedPoint>? = null,
    val plan: JsonObject? = null
)
