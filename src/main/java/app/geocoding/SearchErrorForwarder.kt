/*
 * Passes search errors and results straight through to the session's error callback, when one is
 * set.
 */
package app.geocoding

import app.places.Candidate
import app.places.Geocoder

class SearchErrorForwarder(
    private val geocoder: SearchSession,
) : Geocoder.SearchCallback {
    override fun onError(exception: Exception) {
        geocoder.errorCallback?.onError(exception)
    }

    override fun onResults(candidates: List<Candidate>) {
        geocoder.errorCallback?.onResults(candidates)
    }
}
