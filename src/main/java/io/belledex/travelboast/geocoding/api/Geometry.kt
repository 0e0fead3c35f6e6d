package io.belledex.travelboast.geocoding.api

/**
 * GeoJSON Geometry object.
 */
data class Geometry(
    val type: String,
    val coordinates: List<Double>
)
