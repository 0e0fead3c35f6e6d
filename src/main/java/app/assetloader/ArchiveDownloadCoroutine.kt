/*
 * Downloads one URL into a destination file over OkHttp, reports byte progress through a (read,
 * total) callback and checks the written bytes' SHA-256 against an expected value. run() first
 * removes any earlier file and ties the call's cancellation to the calling coroutine's Job. It
 * then streams the body to disk and deletes the file on every failure path, so a file that is left
 * behind has passed the ao.n_2.u check.
 */
package app.assetloader

import app.streams.copyToFileSha256
import kotlinx.coroutines.Job
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.internal.connection.RealCall
import java.io.File
import java.io.IOException
import kotlin.coroutines.coroutineContext

class ArchiveDownloadCoroutine(
    private val destination: File,
    private val client: OkHttpClient,
    private val sourceUrl: String,
    private val progressListener: (Long, Long) -> Unit,
    private val expectedSha256: String,
) {
    suspend fun run() {
        destination.parentFile?.mkdirs()
        if (destination.exists()) {
            destination.delete()
        }
        val request = Request.Builder().url(sourceUrl).get().build()
        val call = RealCall(client, request, false)

        // If the Job completes or is cancelled while execute() blocks this thread, the call is
        // cancelled, so execute() fails with an IOException rather than running on. With no Job in
        // the context nothing is registered, and dispose is skipped.
        val cancelReg = coroutineContext[Job]?.invokeOnCompletion { call.cancel() }

        try {
            call.execute().use { response ->
                if (!response.isSuccessful) {
                    throw HttpStatusException(response.code, "HTTP ${response.code} for $sourceUrl")
                }
                val body = response.body ?: throw IOException("empty body for $sourceUrl")
                val total = body.contentLength()
                // total is -1 when the server sends no length, so the first report can be (0, -1).
                progressListener(0L, total)
                val computedHash = body.source().inputStream().use { inputStream ->
                    copyToFileSha256(inputStream, destination) { bytes ->
                        progressListener(bytes, total)
                    }
                }
                if (!ao.n_2.u(computedHash, expectedSha256)) {
                    destination.delete()
                    throw AssetLoadException(
                        "sha256 mismatch for $sourceUrl: expected $expectedSha256, got $computedHash",
                    )
                }
            }
        } catch (t: Throwable) {
            // A hash mismatch has already deleted the file, so this deletes the partial file only
            // for other failures, such as HTTP status errors, I/O errors or cancellation, before
            // rethrowing.
            if (destination.exists() && t !is AssetLoadException) {
                destination.delete()
            }
            throw t
        } finally {
            cancelReg?.dispose()
        }
    }
}
