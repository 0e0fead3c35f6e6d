package io.belledex.travelboast.elveria.api

/**
 * Optional map/video rendering parameters inside a [GenerationResult]. All fields are nullable,
 * so any part of this block may be absent.
 *
 * @property durationSeconds Suggested video duration in seconds.
 * @property modelSize Suggested map model size.
 * @property mapStyle Suggested map style.
 */
data class GeneratedVideoParams(
    val durationSeconds: Int? = null,
    val modelSize: Double? = null,
    val mapStyle: String? = null
)
