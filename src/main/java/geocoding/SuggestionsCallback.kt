/*
 * Receives suggestion lists and errors from the search service and passes both to the owner's
 * callback. Each suggestion becomes a SuggestionAddress that keeps the raw suggestion.
 */
package geocoding

import search.engine.o0_2
import search.engine.t_2

class SuggestionsCallback(private val owner: AddressSearchImpl) : o0_2 {
    override fun a(e: java.lang.Exception) {
        owner.callback?.onError(e)
    }

    /**
     * A null callback drops the results. Each entry's details are its formatted address, which is
     * "" when the address is null.
     */
    override fun d(results: ArrayList<kj.f_2>, rqId: t_2) {
        owner.callback?.onLoaded(
            results.map {
                SuggestionAddress(
                    it.b,
                    it.c,
                    it.y.formatAddress(),
                    it
                )
            }.toList()
        )
    }
}
