package io.belledex.travelboast.geocoding.api

/**
 * Top-level GeoJSON FeatureCollection.
 */
data class FeatureCollection(
    val type: String,
    val features: List<Feature>,
    val attribution: String
)
