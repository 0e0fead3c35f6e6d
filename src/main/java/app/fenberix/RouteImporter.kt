/*
 * Holds the state that ImportRouteCoroutine reads: an api helper built on
 * RetrofitBuilder.apiService and a nullable callback that receives Success or Failure.
 */
package app.fenberix

import app.route2.Route
import io.belledex.travelboast.fenberix.googlemaps.api.ApiHelperImpl
import io.belledex.travelboast.fenberix.googlemaps.api.RetrofitBuilder
import kotlinx.coroutines.CoroutineScope

internal class RouteImporter(
    private val coroutineScope: CoroutineScope
) {

    sealed class ImportResult {
        class Success(val route: Route) : ImportResult()
        /**
         * code is null when the error was not an HttpException.
         */
        class Failure(val message: String, val code: Int?) : ImportResult()
    }

    var callback: ((ImportResult) -> Unit)? = null
    val apiHelper: ApiHelperImpl = ApiHelperImpl(
        RetrofitBuilder.apiService
    )

}
