package geocoding.model

import geocoding.CoordinateAddress
import geocoding.GeocodingService
import io.belledex.travelboast.SearchSuggestionsListener
import io.belledex.travelboast.TravelBoastApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import services.AppContext

/**
 * Offline place search over the app's own database: found places go to [callback], named in the
 * preferred language, else in the fallback one.
 */
class LocalGeocodingProvider(
    var callback: GeocodingService.Callback?,
    val preferredId: Int?,
    val fallbackId: Int,
) : GeocodingService {

    @JvmField
    var listener: GeocodingService.ResultListener? = null

    var searchOptions: SearchSuggestionsListener? = null

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private var searchJob: Job? = null

    /** Places carry their coordinates already, so a picked one is reported as it is. */
    private val itemListener = GeocodingService.ItemListener { item ->
        val place = item as Place
        listener?.onResult(CoordinateAddress(place.id, place.name, place.details, place.coordinates, place.isCountry, place.countryCode))
    }

    /** The database matches whole values only, so the query gets a wildcard to match as a prefix. */
    override fun setQuery(query: String) {
        val pattern = "$query%"
        val database = (AppContext.context as TravelBoastApplication).database
        searchJob?.cancel()
        searchJob = scope.launch {
            try {
                val entries = database.placeDao().search(pattern.lowercase(), pattern)
                withContext(Dispatchers.Main) { FindPlacesAction(this@LocalGeocodingProvider, entries).run() }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { callback?.onError(e) }
            }
        }
    }

    override fun setOptions(options: SearchSuggestionsListener) {
        searchOptions = options
    }

    override fun getListener(): GeocodingService.ItemListener = itemListener
}
