package app.assets

import java.io.File
import java.io.IOException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Job
import okhttp3.Request

/**
 * Streams [url] to [file] with OkHttp, reporting `(read, total)` progress to
 * [onProgress]; `total` is the content length, or `-1` when the server did not
 * send one. Rejects and deletes the file when its sha256 does not match
 * [expectedSha256]; on any other failure the partial file is deleted as well.
 */
internal suspend fun downloadArchive(
    file: File,
    clientHolder: ClientHolder,
    url: String,
    onProgress: (Long, Long) -> Unit,
    expectedSha256: String,
) {
    file.parentFile?.mkdirs()
    if (file.exists()) file.delete()
    val request =
        Request
            .Builder()
            .url(url)
            .get()
            .build()
    val call = clientHolder.client.newCall(request)
    // A blocking execute() ignores coroutine cancellation, so the job's completion cancels the
    // OkHttp call to unblock it.
    val cancelHandle = coroutineContext[Job]
    val disposable =
        cancelHandle?.invokeOnCompletion {
            call.cancel()
        }
    try {
        call.execute().use { response ->
            if (!response.isSuccessful) throw HttpStatusException(response.code, "HTTP ${response.code} for $url")
            val body = response.body ?: throw IOException("empty body for $url")
            val total = body.contentLength()
            onProgress(0L, total)
            // Hash while streaming rather than re-reading the file afterwards.
            val digest =
                body.source().inputStream().use { source ->
                    StreamHasher.copyAndHash(source, file) { read -> onProgress(read, total) }
                }
            if (!digest.equals(expectedSha256, ignoreCase = true)) {
                file.delete()
                throw ChecksumMismatchException("sha256 mismatch for $url: expected $expectedSha256, got $digest")
            }
        }
    } catch (e: Throwable) {
        // A checksum mismatch has already deleted the file; every other failure, including
        // cancellation, discards the partial download here.
        if (file.exists() && e !is ChecksumMismatchException) file.delete()
        throw e
    } finally {
        // Removes the completion hook so a finished download leaves no handler attached to the
        // job.
        disposable?.dispose()
    }
}
