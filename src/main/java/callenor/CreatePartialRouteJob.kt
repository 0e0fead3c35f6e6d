/*
 * The work runs inside one permit of the manager's shared semaphore. It waits for the auth
 * session, calls the API flow on the IO dispatcher, turns each emitted response into a Success
 * update and turns any upstream error into a Failed update.
 */
package callenor

import io.belledex.travelboast.StoredRoute
import io.belledex.travelboast.callenor.api.ApiException
import io.belledex.travelboast.callenor.api.CreatePartialApiRoute
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.sync.withPermit

/**
 * Creates a partial route through the API and reports the outcome to the manager.
 */
internal class CreatePartialRouteJob(
    private val manager: CalleNorManager,
    private val routeInput: StoredRoute,
) {
    suspend fun run() {
        // The permit is held through the auth wait and the whole request, so the semaphore's
        // permits bound how many jobs run at once.
        manager.semaphore.withPermit {
            manager.authSession.awaitReady()

            // uuid is filled from routeData.uuid.
            with(routeInput.routeData) {
                // flowOn moves only this API flow to IO, while catch and collect run in the
                // caller's context. A failure is emitted as an ApiException with its detail when
                // conversion succeeds, otherwise as the raw exception with null detail.
                manager.api.createPartialRoute(
                    CreatePartialApiRoute(
                        name = name,
                        uuid = uuid,
                    )
                )
            }
                .flowOn(Dispatchers.IO)
                .catch { e ->
                    ApiException.tryFromHttpException(e).let { apiException ->
                        manager.emit(
                            CalleNorManager.CreatePartialRouteUpdate(
                                CalleNorManager.CreatePartialRouteUpdate.Failed(
                                    routeInput = routeInput,
                                    e = apiException ?: e,
                                    errorDetail = apiException?.detail
                                )
                            )
                        )
                    }
                }
                .collect { apiResponse ->
                    manager.emit(
                        CalleNorManager.CreatePartialRouteUpdate(
                            CalleNorManager.CreatePartialRouteUpdate.Success(
                                routeInput = routeInput,
                                apiResponse = apiResponse
                            )
                        )
                    )
                }
        }
    }
}
