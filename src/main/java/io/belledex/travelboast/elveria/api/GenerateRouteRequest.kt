package io.belledex.travelboast.elveria.api

import com.google.gson.JsonObject
import com.google.gson.annotations.JsonAdapter

/**
 * Body of a route generation request: the user's free-form [prompt], plus the plan of the previous
 * edit round in [previousPlan] for iterative refinement.
 *
 * @property prompt Free-form user instruction describing the desired route.
 * @property previousPlan The plan produced by the previous round ([GenerateRouteResponse.plan]),
 *   kept as a loose [JsonObject] so unknown fields round-trip untouched. `null` on the initial round.
 */
data class GenerateRouteRequest(
    val prompt: String,

    /** Stored as a raw JSON object so its loose shape round-trips verbatim. */
    @JsonAdapter(PlanJsonAdapter::class)
    val previousPlan: JsonObject? = null
)
