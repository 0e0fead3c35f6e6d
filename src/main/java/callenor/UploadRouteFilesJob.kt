/*
 * Uploads the local files of a stored route that the server does not yet list, then marks the
 * route complete. The whole run holds one permit from the manager's semaphore and first waits for
 * the auth session. The server route comes from the cached value or a fetch, local files are
 * filtered by name, and the upload flows are merged to run concurrently. Outcomes reach listeners
 * only as UploadFailed or UploadSucceeded events emitted through the manager.
 */
package callenor

import io.belledex.travelboast.StoredRoute
import io.belledex.travelboast.callenor.api.ApiException
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flattenMerge
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.sync.withPermit

internal class UploadRouteFilesJob(
    private val outerManager: CalleNorManager,
    private val outerRoute: StoredRoute,
    private val routeFiles: List<File>
) {
    suspend fun run() {
        // The permit is held until markRouteComplete finishes, so the semaphore's size caps how
        // many jobs run at once.
        outerManager.semaphore.withPermit {
            outerManager.authSession.awaitReady()

            // If the fetch fails, catch reports the error and the flow ends empty, so firstOrNull
            // yields null and a second UploadFailed follows.
            val apiRoute = outerRoute.apiRoute
                ?: outerManager.api.getRoute(outerRoute.cloudId).flowOn(
                    Dispatchers.IO
                ).catch { e ->
                    reportError(e, ApiException.tryFromHttpException(e))
                }.firstOrNull()
            if (apiRoute == null) {
                outerManager.emit(
                    CalleNorManager.Event(
                        CalleNorManager.Event.UploadFailed(
                            outerRoute,
                            Exception("cannot retrieve file list"),
                            null
                        )
                    )
                )
                return
            }
            // Matching uses the file name only, so a local "a.jpg" is skipped whenever the server
            // lists "a.jpg".
            val names = apiRoute.data.map { it.fileName }.toSet()
            val pendingFiles = routeFiles.filter { it.name !in names }

            val uploads = pendingFiles.map {
                outerManager.api.uploadRouteFile(
                    apiRoute.id.toString(),
                    it
                )
            }
            var hadError = false
            val results = mutableListOf<Boolean>()
            // The upload flows run concurrently, and results arrive in completion order rather
            // than file order.
            uploads.asFlow().flattenMerge().flowOn(Dispatchers.IO).catch { e ->
                reportError(e, e as? ApiException)
                hadError = true
                emit(false)
            }.collect {
                results.add(it)
            }
            if (hadError) {
                return
            }

            // Each upload must emit exactly one true. With three pending files, results [true,
            // true] fail the size check. With no pending files, both sizes are zero and the route
            // is still marked complete.
            if (!results.all { it } || results.size != pendingFiles.size) {
                outerManager.emit(
                    CalleNorManager.Event(
                        CalleNorManager.Event.UploadFailed(
                            outerRoute,
                            Exception("failed to upload one or more files"),
                            null
                        )
                    )
                )
                return
            }

            // One UploadSucceeded is emitted for each value this flow emits, carrying the server's
            // success flag.
            outerManager.api.markRouteComplete(
                apiRoute.id.toString()
            ).flowOn(Dispatchers.IO).catch { e ->
                reportError(e, ApiException.tryFromHttpException(e))
            }.collect { success ->
                outerManager.emit(
                    CalleNorManager.Event(
                        CalleNorManager.Event.UploadSucceeded(
                            outerRoute,
                            success
                        )
                    )
                )
            }
        }
    }

    /**
     * When an ApiException exists, it is reported with its detail; any other error is reported
     * with a null detail.
     */
    private fun reportError(error: Throwable, apiException: ApiException?) {
        outerManager.emit(
            CalleNorManager.Event(
                CalleNorManager.Event.UploadFailed(
                    outerRoute,
                    apiException ?: error,
                    apiException?.detail
                )
            )
        )
    }
}
