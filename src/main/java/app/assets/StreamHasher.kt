package app.assets

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.security.MessageDigest
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

/**
 * Copies a response [stream] into [file] and computes the sha256 of the bytes
 * in the same pass, so the stream is consumed exactly once. Reports the
 * cumulative bytes written via [onProgress] after every chunk.
 *
 * Checks for cancellation between chunks so cancelling the coroutine aborts
 * the copy instead of draining the rest of the body; the partial [file] is
 * left behind for the caller to discard.
 */
internal object StreamHasher {
    suspend fun copyAndHash(
        stream: InputStream,
        file: File,
        onProgress: (Long) -> Unit,
    ): String {
        val digest = MessageDigest.getInstance("SHA-256")
        FileOutputStream(file).use { output ->
            val buffer = ByteArray(16 * 1024)
            var written = 0L
            while (true) {
                // Checked once per 16 KiB chunk; throws CancellationException and leaves the
                // partial file behind.
                currentCoroutineContext().ensureActive()
                val read = stream.read(buffer)
                if (read < 0) break
                output.write(buffer, 0, read)
                digest.update(buffer, 0, read)
                written += read
                onProgress(written)
            }
            output.flush()
        }
        // Lowercase hex, 64 characters for the 32-byte sha256.
        return digest.digest().toHex()
    }

    fun ByteArray.toHex(): String =
        buildString(size * 2) {
            for (byte in this@toHex) {
                // Masking stops negative bytes from sign-extending; byte -1 becomes 255, written
                // as "ff".
                val value = byte.toInt() and 0xff
                append("0123456789abcdef"[value ushr 4])
                append("0123456789abcdef"[value and 0x0f])
            }
        }
}
