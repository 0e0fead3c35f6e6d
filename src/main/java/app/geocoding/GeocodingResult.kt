/*
 * A Place subtype that the geocoding listeners build to hand a final result, with its chosen
 * coordinates, to the session's result listener.
 */
package app.geocoding

import app.places.Coordinates
import app.places.Place

internal class GeocodingResult(
    id: String,
    name: String,
    details: String,
    coordinates: Coordinates,
    exact: Boolean,
    countryCode: String,
    layer: String,
) : Place(
    id = id,
    name = name,
    details = details,
    coordinates = coordinates,
    exact = exact,
    countryCode = countryCode,
)
