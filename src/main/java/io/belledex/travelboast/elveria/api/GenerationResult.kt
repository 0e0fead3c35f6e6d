package io.belledex.travelboast.elveria.api

/**
 * Generation metadata returned by the generation endpoint: a [version], the suggested route
 * [title], optional [video] parameters, and any non-fatal [warnings]. All fields are optional.
 */
data class GenerationResult(
    val version: Int = 0,
    val title: String? = null,
    val video: GeneratedVideoParams? = null,
    val warnings: List<String>? = null
)
