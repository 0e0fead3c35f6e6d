/*
 * Performs one HTTP GET over a raw socket and returns the response body. The body is whatever
 * follows the headers. The class holds a lifecycle coroutine scope and preferences storage. It
 * builds its OkHttpClient lazily through HttpClientFactory, and Result wraps either a Route or a
 * Throwable.
 */
package callenor

import androidx.lifecycle.LifecycleCoroutineScope
import app.route2.Route
import io.belledex.travelboast.PreferencesStorage
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import okhttp3.OkHttpClient

class CalleNorClient(
    val scope: LifecycleCoroutineScope,
    val preferencesStorage: PreferencesStorage
) {
    /**
     * The client is built on first access, and this instance is handed to the factory for its DNS
     * setup.
     */
    val httpClient: Lazy<OkHttpClient> = lazy(HttpClientFactory(this))

    sealed class Result() {
        class Success(val value: Route) : Result()
        class Failure(val error: Throwable) : Result()
    }

    companion object {

        @JvmStatic
        @Throws(IOException::class)
        fun fetchHttpBody(client: CalleNorClient, host: String): String {
            val socket = Socket()
            socket.tcpNoDelay = true

            // This limits each blocking read to 10 seconds, not the whole exchange; connect has
            // its own 5-second limit.
            socket.soTimeout = 10_000
            try {
            socket.connect(InetSocketAddress(host, 8822), 5_000)

            val out = BufferedOutputStream(socket.getOutputStream())
            val `in` = BufferedInputStream(socket.getInputStream())

            val reqText = buildString {
                append("GET / HTTP/1.1\r\n")
                append("Host: sync-device.example:8822\r\n")
                append("Accept: */*\r\n")
                append("Accept-Encoding: identity\r\n")
                // Asking the server to close after responding lets the read loop end on
                // end-of-stream instead of waiting on a kept-alive connection.
                append("Connection: close\r\n")
                append("\r\n")
            }
            out.write(reqText.toByteArray(Charsets.UTF_8))
            out.flush()

            val baos = ByteArrayOutputStream(4096)
            val buf = ByteArray(8192)
            // The loop reads until end of stream without interpreting Content-Length or chunked
            // encoding, so the body comes back exactly as sent.
            while (true) {
                val n = `in`.read(buf)
                if (n == -1) break
                baos.write(buf, 0, n)
            }
            try {
                `in`.close()
            } catch (_: Exception) {
            }
            try {
                out.close()
            } catch (_: Exception) {
            }
            try {
                socket.close()
            } catch (_: Exception) {
            }

            // Headers and body are decoded together as UTF-8 before they are split.
            val raw = String(baos.toByteArray(), Charsets.UTF_8)

            // The body starts after the first blank line that ends the headers
            val separator = "\r\n\r\n"
            val idx = raw.indexOf(separator)
            // For "HTTP/1.1 200 OK\r\n\r\nhi" this returns "hi"; a response with no blank line is
            // returned whole, headers included.
            return if (idx >= 0) raw.substring(idx + separator.length) else raw
            } finally {
                // This still runs when connect, write or read throws, and the IOException then
                // propagates to the caller.
                try {
                    socket.close()
                } catch (_: Exception) {
                }
            }
        }
    }
}
