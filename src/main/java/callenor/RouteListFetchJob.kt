/*
 * Waits for the auth session, then fetches the route list on the IO dispatcher. Each list the flow
 * emits is forwarded through the manager as a Loaded state, and a failure is forwarded as an Error
 * state.
 */
package callenor

import io.belledex.travelboast.callenor.api.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn

internal class RouteListFetchJob(private val manager: CalleNorManager) {

    suspend fun run() {
        manager.authSession.awaitReady()

        manager.api.getRoutes()
            .flowOn(Dispatchers.IO)
            .catch {
                // When the throwable is not an HTTP error, tryFromHttpException gives null and the
                // raw throwable is reported instead.
                val apiErr = ApiException.tryFromHttpException(it)
                apiErr?.detail
                manager.emit(
                    CalleNorManager.RouteListState(CalleNorManager.RouteListState.Error(apiErr ?: it))
                )
            }
            .collect {
                manager.emit(
                    CalleNorManager.RouteListState(CalleNorManager.RouteListState.Loaded(it))
                )
            }
    }
}
