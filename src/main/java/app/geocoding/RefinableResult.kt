/*
 * A Candidate that keeps its coordinates and layer as properties, so location() returns the given
 * coordinates and routers can check the layer.
 */
package app.geocoding

import app.places.Candidate
import app.places.Coordinates

internal class RefinableResult(
    id: String,
    name: String,
    details: String,
    val coordinates: Coordinates,
    exact: Boolean,
    countryCode: String,
    val layer: String,
) : Candidate(
    id = id,
    name = name,
    details = details,
    coordinates = coordinates,
    exact = exact,
    countryCode = countryCode,
) {
    override fun location(): Coordinates = coordinates
}
