/*
 * Fetches route text over HTTP, parses it into a Route and reports success or failure to the map
 * callback on the main dispatcher. Any failure of the request or the parse ends in the failure
 * callback, except protocol and EOF errors, which first swap in the loader's fallback route text
 * built from the stored preference.
 */
package app.callenor

import app.callbacks.MapActivityCallback
import chart.Route
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import java.io.EOFException
import java.net.ProtocolException

class RouteLoadCoroutine(
    private val loader: RouteLoader,
    private val callback: MapActivityCallback
) {
    suspend fun run() {
        val string = loader.settings.preferences.getString("SIMPLE_SERVER_IP", "") ?: ""
        val port = 8822
        try {
            val request = Request.Builder()
                .url("http://test-server.example:$port/")
                .header("Accept-Encoding", "identity")
                .header("Connection", "close")
                .build()
            var text = ""
            try {
                val body = loader.httpClient.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) {
                        // This is not a protocol or EOF error, so the inner catch rethrows it and
                        // it reaches the failure callback.
                        throw IllegalStateException("HTTP ${response.code}")
                    }
                    response.body?.string()
                }
                // A null body leaves text empty, and that text is still parsed.
                if (body != null) {
                    text = body
                }
            } catch (e: Exception) {
                // Only protocol and EOF errors are answered with the fallback route
                if (e !is ProtocolException && e !is EOFException) {
                    throw e
                }
                text = loader.fallbackRoute(string)
            }
            val route = Route()
            route.parse(text)
            withContext(Dispatchers.Main) {
                RouteLoadSuccessCoroutine(callback, route).run()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            withContext(Dispatchers.Main) {
                RouteLoadFailureCoroutine(callback, e).run()
            }
        }
    }
}
