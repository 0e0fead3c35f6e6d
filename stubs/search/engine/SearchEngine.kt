// A plain stand-in for the Mapbox Search SDK (com.mapbox.search), which is not served: only the
// members the app calls, under the (R8) names its code has them. It searches the app's own places
// database the way the offline search does (LocalGeocodingProvider, names in English), and
// resolves a suggestion to the coordinates found with it.
package search.engine

import com.mapbox.geojson.Point
import geocoding.GeocodingService
import geocoding.SearchAddress
import geocoding.model.LocalGeocodingProvider
import geocoding.model.Place

/** The search engine. */
class SearchEngine {
    /** Searches places whose names start with query; they go to callback on the main thread. */
    fun l(query: String, options: k0_2, callback: o0_2) {
        LocalGeocodingProvider(object : GeocodingService.Callback {
            override fun onLoaded(results: List<SearchAddress>) =
                callback.d(results.mapTo(ArrayList()) { suggestion(it as Place) }, t_2())

            override fun onError(e: Exception) = callback.a(e)
        }, null, 1).setQuery(query)
    }

    /** Resolves a suggestion to its place. */
    fun retrieve(suggestion: kj.f_2, callback: n0_2) {
        callback.b(suggestion, kj.d_2(suggestion.point, suggestion.type), t_2())
    }

    private fun suggestion(place: Place) = kj.f_2(
        place.id, place.name, null, kj.f_2.Metadata(place.countryCode),
        if (place.isCountry) kj.e_2.COUNTRY else kj.e_2.PLACE,
        Point.fromLngLat(place.coordinates.lon, place.coordinates.lat),
    )
}

fun createSearchService() = SearchEngine()

/** Search options (types, limit, language...); this engine uses none. */
class k0_2(val mask: Int)

/** What a response was asked and answered. */
class t_2

/** Gets the suggestions of a search. */
interface o0_2 {
    fun a(e: Exception)
    fun d(results: ArrayList<kj.f_2>, rqId: t_2)
}

/** Gets the result (b) or results (c) of a resolved suggestion. */
interface n0_2 : o0_2 {
    fun b(suggestion: kj.f_2, result: kj.d_2, rqId: t_2)
    fun c(suggestion: kj.f_2, results: ArrayList<kj.d_2>, rqId: t_2)
}
