/*
 * Creates a full route inside one permit of the manager's semaphore. After auth is ready, it sends
 * the route together with the pending actions on the IO dispatcher. It emits a CreateRouteUpdate
 * Success for each response, or Failed for an upstream error.
 */
package callenor

import io.belledex.travelboast.Route
import io.belledex.travelboast.callenor.api.ApiException
import io.belledex.travelboast.callenor.api.CreateApiRoute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.sync.withPermit

/**
 * Conducts the creation of a new route.
 */
internal class CreateRouteJob(
    private val manager: CalleNorManager,
    private val inputRoute: Route,
    private val pendingRouteList: ArrayList<CalleNorManager.PendingRouteListItem>,
) {
    suspend fun run() {
        manager.semaphore.withPermit {
            // Waiting here holds the permit, so other jobs queue behind a session that is not
            // ready.
            manager.dependencies.authSession.awaitReady()

            // This aliases the caller's list rather than copying it, so the API helper receives
            // the same mutable list that was passed in.
            val createActions = pendingRouteList

            with(inputRoute.metadata) {
                // Failed carries the ApiException and its detail when the HTTP error converts,
                // otherwise the raw exception with null detail. catch does not cover exceptions
                // thrown by emit inside collect.
                manager.apiHelper.createRoute(
                    apiRoute = CreateApiRoute(
                        name = name,
                        locations = uuid,
                    ),
                    actions = createActions,
                )
            }
                .flowOn(Dispatchers.IO)
                .catch { e ->
                    ApiException.tryFromHttpException(e).let { apiException ->
                        manager.emit(
                            CalleNorManager.CreateRouteUpdate(
                                CalleNorManager.CreateRouteUpdate.Failed(
                                    routeInput = inputRoute,
                                    e = apiException ?: e,
                                    errorDetail = apiException?.detail
                                )
                            )
                        )
                    }
                }
                .collect { apiResponse ->
                    manager.emit(
                        CalleNorManager.CreateRouteUpdate(
                            CalleNorManager.CreateRouteUpdate.Success(
                                routeInput = inputRoute,
                                apiResponse = apiResponse
                            )
                        )
                    )
                }
        }
    }
}
