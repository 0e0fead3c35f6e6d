package app.geocoding

import geocoding.GeocodingCoordinates
import geocoding.GeocodingService
import geocoding.SearchAddress
import io.belledex.travelboast.SearchSuggestionsListener
import io.belledex.travelboast.geocoding.api.Feature
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * Online place search through the geocoding server ([GeocodingClient]): found places go to
 * [callback] on the main thread, each with its coordinates and layer; a picked place goes to
 * [listener].
 */
class ApiGeocodingProvider(
    @JvmField var callback: GeocodingService.Callback?,
    val language: String,
) : GeocodingService {

    /** Id of the request whose places were delivered last. */
    @JvmField
    val latestRequest = AtomicLong(0)

    @JvmField
    var listener: GeocodingService.ResultListener? = null

    var searchOptions: SearchSuggestionsListener? = null

    private val requestIds = AtomicLong(0)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var searchJob: Job? = null
    private val resultForwarder = ResultForwarder(this)

    /** Places carry their coordinates already, so a picked one is reported as it is. */
    private val itemListener = GeocodingService.ItemListener { item ->
        val place = item as LayeredSearchResult
        resultForwarder.onResult(SearchResult2(place.id, place.name, place.details, place.coordinates, place.isCountry, place.countryCode, place.layer))
    }

    override fun setQuery(query: String) {
        findPlaces(query)
    }

    override fun setOptions(options: SearchSuggestionsListener) {
        searchOptions = options
    }

    override fun getListener(): GeocodingService.ItemListener = itemListener

    @Suppress("UNCHECKED_CAST")
    fun findPlaces(query: String) {
        val requestId = requestIds.incrementAndGet()
        searchJob?.cancel()
        searchJob = scope.launch {
            try {
                val response = GeocodingClient.api.searchFeatures(query, SIZE, language)
                val collection = response.body() ?: throw HttpException(response)
                val places = collection.features.map { toPlace(it) }
                withContext(Dispatchers.Main, FindPlacesSuccessTask(this@ApiGeocodingProvider, requestId, places, null) as suspend CoroutineScope.() -> Unit)
            } catch (e: Exception) {
                withContext(Dispatchers.Main, FindPlacesFailureTask(this@ApiGeocodingProvider, e, null) as suspend CoroutineScope.() -> Unit)
            }
        }
    }

    /** GeoJSON gives [longitude, latitude]; a country shows its name with empty details. */
    private fun toPlace(feature: Feature): SearchAddress {
        val properties = feature.properties
        val layer = properties.get("layer")?.asString ?: ""
        return LayeredSearchResult(
            id = feature.id,
            name = properties.get("name")?.asString ?: "",
            details = if (layer == "country") "" else properties.get("country")?.asString ?: "",
            coordinates = GeocodingCoordinates(feature.geometry.coordinates[1], feature.geometry.coordinates[0]),
            isCountry = layer == "country",
            countryCode = properties.get("country_code")?.asString ?: "",
            layer = layer,
        )
    }

    private companion object {
        /** Most places asked of the server for one query. */
        const val SIZE = 10
    }
}
