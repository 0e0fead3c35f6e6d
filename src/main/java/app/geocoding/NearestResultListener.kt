/*
 * Matches loaded results against the session's pending result by distance. In
 * REFINE_SEARCH_RESOLVE mode a match goes back to the service's item listener; otherwise the
 * pending result is reported with the match's coordinates, or its own when nothing matched.
 */
package app.geocoding

import app.maps.LatLng
import geocoding.GeocodingService
import geocoding.SearchAddress

class NearestResultListener(private val owner: SearchSession) : GeocodingService.Callback {

    override fun onError(exception: Exception) {
        // suppress API errors while nearest-neighbor matching
    }

    override fun onLoaded(results: List<SearchAddress>) {
        // Results that arrive with no pending result are dropped.
        val pending = owner.pendingResult ?: return
        val target = pending.coordinates
        // first result closer than 25 km to the pending result
        val matched = results.firstOrNull { item ->
            val c = item.coordinates
            // A result with null coordinates never matches; e.g. one 30 km away is skipped and the
            // next one under 25000 m is taken.
            c != null && target != null && LatLng(c.lat, c.lon).distanceTo(LatLng(target.lat, target.lon)) < 25000.0
        }
        if (SearchSession.mode == SearchSession.Mode.REFINE_SEARCH_RESOLVE && matched != null) {
            // checkNotNull throws IllegalStateException if the session's service is null here.
            checkNotNull(owner.service).listener.onItem(matched)
            return
        }
        val fallback = owner.resultListener
        if (fallback != null) {
            val coords = matched?.coordinates ?: target
            fallback.onResult(SearchResult2(pending.id, pending.name, pending.details, coords, pending.isCountry, pending.countryCode, pending.layer))
        }
    }
}
