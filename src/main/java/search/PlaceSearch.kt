package search

import android.util.Log
import geocoding.CoordinateAddress
import geocoding.GeocodingService
import geocoding.SearchAddress
import io.belledex.travelboast.SearchSuggestionsFragment

/**
 * MapActivity's place search: a typed query goes to the provider ([service]), the places it finds
 * to the suggestions list, and a picked suggestion, once the provider gives its coordinates, to the
 * fragment's pointPickListener.
 */
class PlaceSearch(private val fragment: SearchSuggestionsFragment) :
    GeocodingService.Callback, GeocodingService.ResultListener {

    lateinit var service: GeocodingService
    /** True from a pick until its place (or an error) comes back. */
    var resolving = false

    fun search(query: String) = service.setQuery(query)

    /** Asks the provider for the picked suggestion's place. */
    fun resolve(place: Suggestion) {
        resolving = true
        service.listener.onItem(place.address)
    }

    override fun onLoaded(results: List<SearchAddress>) =
        fragment.setSuggestions(results.map { Suggestion(it) })

    override fun onError(e: Exception) {
        resolving = false
        Log.w("PlaceSearch", "Search failed", e)
    }

    override fun onResult(place: CoordinateAddress) {
        resolving = false
        fragment.pointPickListener.onPointSelected(PointSelection(place))
    }

    /** Told the place a picked suggestion stands for. */
    interface PointPickCallback {
        fun onPointSelected(selection: PointSelection)
    }

    /** The type of SearchSuggestionsFragment.pointSelectionListener, which nothing sets yet. */
    interface PointSelectionListener
}
