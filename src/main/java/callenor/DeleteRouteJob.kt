/*
 * Deletes one stored route through the remote API and reports the outcome to the owning manager.
 * run holds a permit from the owner's semaphore, waits for the auth session, then collects the
 * delete flow on the IO dispatcher. Upstream errors become failures, with the API detail when the
 * error is an ApiException.
 */
package callenor

import io.belledex.travelboast.StoredRoute
import io.belledex.travelboast.callenor.api.ApiException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.sync.withPermit
import callenor.CalleNorManager.CalleNorResult

internal class DeleteRouteJob(
    private val owner: CalleNorManager,
    private val routeId: String,
    private val route: StoredRoute,
) {
    suspend fun run() {
        owner.semaphore.withPermit {
            owner.authSession.awaitReady()
            owner.api.deleteRoute(routeId)
                .flowOn(Dispatchers.IO)
                .catch { e ->
                    val detail = (e as? ApiException)?.detail
                    owner.emit(CalleNorResult(CalleNorResult.Failure(route, e, detail)))
                }
                .collect { deleted ->
                    if (deleted) {
                        owner.emit(CalleNorResult(CalleNorResult.Success(route)))
                    } else {
                        // A false reply from the API is still reported as a failure, with no
                        // detail.
                        val e = Exception("failed to delete the route")
                        owner.emit(CalleNorResult(CalleNorResult.Failure(route, e, null)))
                    }
                }
        }
    }
}
