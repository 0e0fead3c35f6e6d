/*
 * Fetches route points for one URL through the importer's api helper, with the upstream flow on
 * Dispatchers.IO. Each emitted list is turned into a Route, and it or any upstream error is
 * reported to the importer's callback as an ImportResult. The callback is read at each event, so
 * results are dropped while it is null.
 */
package app.fenberix

import app.route2.Route
import io.belledex.travelboast.fenberix.googlemaps.api.ImportRoute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import retrofit2.HttpException

internal class ImportRouteCoroutine(
    private val importer: RouteImporter,
    private val url: String
) {


    suspend fun run() {
        importer.apiHelper.fenbeRix(ImportRoute(url))
            .flowOn(Dispatchers.IO)
            .catch {
                val msg: String
                var code: Int? = null
                if (it is HttpException) {
                    // HTTP failures report the error body and the status code; when there is no
                    // body, toString() on null gives "null" as the message.
                    val str = it.response()?.errorBody()?.string()
                    msg = str.toString()
                    code = it.code()
                } else {
                    msg = it.message ?: "null"
                }
                importer.callback?.invoke(RouteImporter.ImportResult.Failure(msg, code))
            }
            .collect { points ->
                val route = Route()
                val tripPoints = points.mapTo(ArrayList(points.size)) { point ->
                    Route.TripPoint().apply {
                        latitude = point.latitude
                        longitude = point.longitude
                        if (!point.tweet.isNullOrEmpty()) {
                            description.description = point.tweet
                        }
                    }
                }
                route.points.addAll(tripPoints)
                importer.callback?.invoke(RouteImporter.ImportResult.Success(route))
            }
    }

}
