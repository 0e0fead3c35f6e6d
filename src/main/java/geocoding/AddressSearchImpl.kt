/*
 * Connects the search engine to GeocodingService. setQuery sends the text to a lazily created
 * service, using fixed request options. SuggestionsCallback passes loaded suggestions and errors
 * to callback. SelectionListener reports resolved places to listener, and a place is dropped while
 * listener is null.
 */
package geocoding

import io.belledex.travelboast.SearchSuggestionsListener
import search.engine.createSearchService
import search.engine.k0_2

/**
 * Address search API implementation
 */
class AddressSearchImpl(val callback: GeocodingService.Callback?) :
    GeocodingService {

    var listener: GeocodingService.ResultListener? = null

    var searchOptions: SearchSuggestionsListener? = null

    private val itemHandler = ItemHandler(this)

    /**
     * Created on first access, such as the first setQuery, so constructing this object does not
     * build the service.
     */
    val service by lazy { createSearchService() }

    /**
     * Initial search request parameters
     */
    private val requestOptions = k0_2(32735)

    private val resultsCallback = SuggestionsCallback(this)
    val selectionCallback = SelectionListener(this)

    override fun setOptions(listener: SearchSuggestionsListener) {
        searchOptions = listener
    }

    /**
     * The same requestOptions and resultsCallback instances are reused for every query.
     */
    override fun setQuery(query: String) {
        service.l(query, requestOptions, resultsCallback)
    }

    override fun getListener(): GeocodingService.ItemListener {
        return itemHandler
    }
}
