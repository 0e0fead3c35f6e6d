/*
 * Downloads every file of one stored route into a destination folder and reports the outcome
 * through the manager. run holds a permit from the manager's semaphore for its whole body and
 * waits for the auth session before any request. It uses the route's cached API data or fetches
 * it, then merges one flow per file URL. Each file is written to disk on the IO dispatcher and
 * yields true. A failed route fetch or a failed file write is emitted as a Failure state, and
 * Success is emitted only when every file was written.
 */
package callenor

import android.util.Log
import io.belledex.travelboast.StoredRoute
import io.belledex.travelboast.callenor.api.ApiException
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flattenMerge
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.sync.withPermit

internal class RouteDownloadJob(
    private val syncManager: CalleNorManager,
    private val inputRoute: StoredRoute,
    private val destination: File,
) {

    suspend fun run() {
        syncManager.semaphore.withPermit {
            syncManager.authSession.awaitReady()

            // If the fetch fails, catch reports it and ends the flow empty, so firstOrNull returns
            // null and the job leaves without emitting anything else.
            val route =
                inputRoute.apiRoute ?: syncManager.api.getRoute(inputRoute.cloudId)
                    .flowOn(Dispatchers.IO)
                    .catch {
                        val apiErr = ApiException.tryFromHttpException(it)
                        syncManager.emit(
                            CalleNorManager.DownloadState(
                                CalleNorManager.DownloadState.Failure(inputRoute, apiErr ?: it, apiErr?.detail)
                            )
                        )
                    }
                    .firstOrNull()
                    ?: return@withPermit

            val routes = route.data.map { it.url }

            // Set when the download flow failed; the failure has then already been reported.
            var failed = false

            // flattenMerge collects the per-file flows concurrently, so files can be written in
            // any order.
            val downloadedCount = routes.map { url -> syncManager.api.getRouteFile(url) }
                .asFlow()
                .flattenMerge()
                .map { value ->
                    try {
                        destination.mkdirs()
                        val photos = File(destination, "photos")
                        photos.mkdirs()

                        value.responseBody.source().inputStream().use { `in` ->
                            // Route and data files go into the route folder, everything else into photos.
                            val writeTo = when (value.filename) {
                                "route.json",
                                "data.json" -> destination
                                else -> photos
                            }

                            // resolveInside rejects file names such as "../x" that would land
                            // outside the chosen folder.
                            FileOutputStream(resolveInside(writeTo, value.filename)).use { out ->
                                `in`.copyTo(out)
                                out.flush()
                            }
                        }
                    } catch (exception: Exception) {
                        Log.e("CalleNorManager", "error saving file")
                        exception.printStackTrace()
                        val message = exception.message
                        exception.cause?.message
                        // Rethrowing stops the whole merged flow at the first file that fails, and
                        // the catch below reports it.
                        throw RouteStateException(message, exception)
                    }

                    true
                }
                .flowOn(Dispatchers.IO)
                .catch {
                    // Here the throwable is not converted from an HTTP error. Only one that is
                    // already an ApiException supplies a detail.
                    val apiErr = it as? ApiException
                    syncManager.emit(
                        CalleNorManager.DownloadState(
                            CalleNorManager.DownloadState.Failure(inputRoute, apiErr ?: it, apiErr?.detail)
                        )
                    )
                    failed = true
                    // This adds a false result, but the failed flag returns first, so no second
                    // report is emitted.
                    emit(false)
                }
                .toList()

            if (failed) {
                return@withPermit
            }

            // The size check also catches a count mismatch: for example, 3 URLs that yield only 2
            // results are reported as a Failure.
            if (downloadedCount.all { it } && downloadedCount.size == routes.size) {
                syncManager.emit(
                    CalleNorManager.DownloadState(CalleNorManager.DownloadState.Success(inputRoute))
                )
            } else {
                syncManager.emit(
                    CalleNorManager.DownloadState(
                        CalleNorManager.DownloadState.Failure(
                            inputRoute,
                            Exception("failed to download one or more files"),
                            null
                        )
                    )
                )
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symlinks. The added separator stops a sibling such as
     * base/../photos2 from matching base "photos", and it also rejects a name that resolves to the
     * base itself.
     */
    private fun resolveInside(base: File, name: String): File {
        val basePath = base.canonicalFile
        val target = File(basePath, name).canonicalFile
        if (!target.path.startsWith(basePath.path + File.separator)) {
            throw IOException("file name points outside the target folder: $name")
        }
        return target
    }
}
