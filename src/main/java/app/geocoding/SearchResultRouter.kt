/*
 * Routes a chosen candidate. A refinable candidate in a listed layer, with refining enabled and a
 * geocoder present, becomes the session's pending candidate and starts a new search on its
 * shortened name. Other refinable candidates are reported directly as results, and any other
 * candidate goes to the refine geocoder's candidate listener.
 */
package app.geocoding

import app.places.Candidate
import app.places.Geocoder

class SearchResultRouter(
    private val geocoder: SearchSession,
) : Geocoder.CandidateListener {
    override fun onCandidate(candidate: Candidate) {
        if (candidate is RefinableResult) {
            geocoder.geocoder?.let { delegate ->
                if (SearchSession.mode != SearchSession.RefineMode.DISABLED &&
                    SearchSession.layers.contains(candidate.layer)
                ) {
                    // pending is set before searching so the callbacks handling the new results
                    // can attach them to this candidate.
                    geocoder.pending = candidate
                    // Strip the last parenthesised part and whatever follows it before searching again.
                    val name = candidate.name.replace("\\s+\\([^)]+\\)([^()]*)$".toRegex(), "")
                    delegate.search(name)
                    return
                }
            }

            // Reached when refining is off, the layer is not listed, or the session has no
            // geocoder.
            val resultListener = geocoder.resultListener
            GeocodingResult(
                id = candidate.id,
                name = candidate.name,
                details = candidate.details,
                coordinates = candidate.coordinates,
                exact = candidate.exact,
                countryCode = candidate.countryCode,
                layer = candidate.layer,
            ).also { result ->
                resultListener?.onResult(result)
            }
        } else {
            geocoder.refineGeocoder?.candidateListener()?.onCandidate(candidate)
        }
    }
}
