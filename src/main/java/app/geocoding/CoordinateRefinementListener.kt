/*
 * Takes a refined coordinate lookup and reports the session's pending result again with those
 * coordinates, keeping all its other fields.
 */
package app.geocoding

import geocoding.CoordinateAddress
import geocoding.GeocodingService

class CoordinateRefinementListener(private val owner: SearchSession) : GeocodingService.ResultListener {

    override fun onResult(item: CoordinateAddress) {
        val pending = owner.pendingResult
        val listener = owner.resultListener
        // Nothing is reported while either the pending result or the result listener is null.
        if (pending != null && listener != null) {
            listener.onResult(SearchResult2(pending.id, pending.name, pending.details, item.coordinates, pending.isCountry, pending.countryCode, pending.layer))
        }
    }
}
