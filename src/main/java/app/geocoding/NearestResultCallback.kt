/*
 * Handles the results of a second search started for a session's pending candidate. It takes the
 * first candidate whose distance to the pending coordinates is under 25000, then in resolve mode
 * passes it on as a new candidate, otherwise reports the pending result with that candidate's
 * coordinates.
 */
package app.geocoding

import app.places.Candidate
import app.places.Geocoder
import app.track.GeoPoint

class NearestResultCallback(
    private val geocoder: SearchSession,
) : Geocoder.SearchCallback {
    override fun onError(exception: Exception) {
    }

    override fun onResults(candidates: List<Candidate>) {
        // Results that arrive with no pending candidate are ignored.
        val result = geocoder.pending ?: return

        val nearest = candidates
            .firstOrNull { candidate ->
                val coordinates = candidate.location()
                coordinates != null && GeoPoint(coordinates.latitude, coordinates.longitude)
                    .distanceTo(
                        GeoPoint(
                            result.coordinates.latitude,
                            result.coordinates.longitude
                        )
                    ) < 25000
            }

        // Outside resolve mode, or when no candidate was near, the pending result is still
        // reported, keeping its own coordinates if none was near.
        if (SearchSession.mode == SearchSession.RefineMode.REFINE_SEARCH_RESOLVE && nearest != null) {
            geocoder.geocoder!!.candidateListener().onCandidate(nearest)
        } else {
            geocoder.resultListener?.onResult(
                GeocodingResult(
                    id = result.id,
                    name = result.name,
                    details = result.details,
                    coordinates = nearest?.location() ?: result.coordinates,
                    exact = result.exact,
                    countryCode = result.countryCode,
                    layer = result.layer,
                )
            )
        }
    }
}
