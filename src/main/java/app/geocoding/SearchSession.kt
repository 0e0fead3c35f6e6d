package app.geocoding

import geocoding.GeocodingService
import geocoding.SearchAddress
import io.belledex.travelboast.SearchSuggestionsListener

/**
 * The app's own place search (TRAVELBOAST): a typed query goes to the geocoding API; when that
 * fails, to [fallbackService], whose places show instead. A picked API place in one of the
 * [refinableLayers] is searched again by its name in [service] and takes the coordinates of the
 * nearest place found there (NearestResultListener, CoordinateRefinementListener); any other picked
 * place goes to [resultListener] (SearchResultHandler).
 */
class SearchSession(language: String) : GeocodingService {

    /** Told the places found. */
    var listener: GeocodingService.Callback? = null

    /** Told the picked place, with its coordinates. */
    var resultListener: GeocodingService.ResultListener? = null

    /** Refines picked places; its places go to NearestResultListener. */
    var service: GeocodingService? = null

    /** Searched when the API fails; its places go to ForwardingSearchListener. */
    var fallbackService: GeocodingService? = null

    /** The picked place being refined. */
    var pendingResult: LayeredSearchResult? = null

    private var query = ""

    private val api = ApiGeocodingProvider(object : GeocodingService.Callback {
        override fun onLoaded(results: List<SearchAddress>) {
            listener?.onLoaded(results)
        }

        override fun onError(e: Exception) {
            val fallback = fallbackService
            if (fallback != null) fallback.setQuery(query) else listener?.onError(e)
        }
    }, language)

    private val itemListener = SearchResultHandler(this)

    override fun setQuery(query: String) {
        this.query = query
        api.setQuery(query)
    }

    override fun setOptions(options: SearchSuggestionsListener) {
        api.setOptions(options)
    }

    override fun getListener(): GeocodingService.ItemListener = itemListener

    /** How a picked place in a refinable layer is refined. */
    enum class Mode {
        DISABLED,
        /** Takes the coordinates of the nearest place found. */
        REFINE_SEARCH,
        /** Has [service] resolve the nearest place found, and takes its coordinates. */
        REFINE_SEARCH_RESOLVE,
    }

    companion object {
        var mode = Mode.REFINE_SEARCH

        /** The API's layer of cities, whose coordinates the places database refines. */
        val refinableLayers = setOf("locality")
    }
}
