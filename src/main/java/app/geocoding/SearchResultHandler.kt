/*
 * Routes each search item: items that aren't LayeredSearchResult go to the fallback service's
 * listener, items in a refinable layer become the pending result and start a new query, and the
 * rest reach the result listener as SearchResult2.
 */
package app.geocoding

import geocoding.GeocodingService
import geocoding.SearchAddress
import java.util.regex.Pattern

/**
 * Converts a [SearchAddress] result into a [SearchResult2]; results in a refinable layer are
 * first handed to the service for refinement.
 */
class SearchResultHandler(private val owner: SearchSession) : GeocodingService.ItemListener {

    override fun onItem(item: SearchAddress) {
        val layered = item as? LayeredSearchResult
        if (layered == null) {
            owner.fallbackService?.listener?.onItem(item)
            return
        }
        val service = owner.service
        // Refinement needs a mode other than DISABLED, a non-null service and a layer listed in
        // refinableLayers.
        if (SearchSession.mode != SearchSession.Mode.DISABLED && service != null && layered.layer in SearchSession.refinableLayers) {
            // Drops the last parenthesised run and any text after it, e.g. "Paris (Ile-de-France)
            // x" becomes "Paris".
            val queryName = SUFFIX_COUNTRY_RUN.matcher(layered.name).replaceAll("")
            // pendingResult is set before setQuery because the listeners answering that query read
            // it.
            owner.pendingResult = layered
            service.setQuery(queryName)
            return
        }
        val result = SearchResult2(layered.id, layered.name, layered.details, layered.coordinates, layered.isCountry, layered.countryCode, layered.layer)
        owner.resultListener?.onResult(result)
    }

    private companion object {
        private val SUFFIX_COUNTRY_RUN: Pattern = Pattern.compile("\\s+\\([^)]+\\)([^()]*)$")
    }
}
