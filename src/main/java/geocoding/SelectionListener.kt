/*
 * Builds a GeocodingPlace from a resolved suggestion for the owner's listener and forwards errors
 * to the owner's callback. Suggestion lists passed to d are ignored.
 */
package geocoding

import search.engine.n0_2
import search.engine.t_2

class SelectionListener(private val owner: AddressSearchImpl) : n0_2 {
    override fun a(e: java.lang.Exception) {
        owner.callback?.onError(e)
    }

    override fun d(results: ArrayList<kj.f_2>, rqId: t_2) = Unit

    /** A suggestion that resolved to several results: the first one is the picked place. */
    override fun c(suggestion: kj.f_2, results: ArrayList<kj.d_2>, rqId: t_2) {
        // An empty result list returns without notifying anyone.
        b(suggestion, results.firstOrNull() ?: return, rqId)
    }

    override fun b(suggestion: kj.f_2, result: kj.d_2, rqId: t_2) {
        // A result without a point is dropped silently, because the place needs coordinates.
        val point = result.H ?: return
        val addressSearch = owner

        // The place takes b and c, the formatted address, the point's latitude and longitude, the
        // country flag and the description, all from this suggestion.
        addressSearch.listener?.onResult(
            GeocodingPlace(
                suggestion.b,
                suggestion.c,
                suggestion.y.formatAddress(),
                GeocodingCoordinates(
                    point.latitude(), point.longitude()
                ),
                suggestion.isCountrySuggestion(),
                suggestion.describeSuggestion()
            )
        )
    }
}
