/*
 * Loads a route by fetching its text over HTTP and parsing it into a Route, then reports Success
 * or Failure through onResult on the Main dispatcher. The first request goes to a fixed URL. A
 * ProtocolException or EOFException falls back to CalleNorClient.fetchHttpBody with the stored
 * SIMPLE_SERVER_IP. Any other error, including a non-2xx status, ends in Failure.
 */
package callenor

import app.route2.Route
import java.io.EOFException
import java.net.ProtocolException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Body of the simple server's load (CalleNorClient): fetches the route text from the server via
 * HTTP and parses it.
 */
class RouteLoadContinuation(
    private val loader: CalleNorClient,
    private val onResult: (CalleNorClient.Result) -> Unit,
) {
    suspend fun load() {
        // An unset preference yields an empty string, and that empty value is still passed to the
        // fallback.
        val deviceIp = loader.preferencesStorage.preferences.getString(
            "SIMPLE_SERVER_IP", ""
        ) ?: ""

        try {
            val text = try {
                val request = okhttp3.Request.Builder()
                    .url("http://sentinel-host.example:8822/")
                    .header("Accept-Encoding", "identity")
                    .header("Connection", "close")
                    .build()
                loader.httpClient.value.newCall(request).execute().use { response ->
                    if (!response.isSuccessful) throw IllegalStateException("HTTP ${response.code}")
                    // A missing body is parsed as empty text.
                    response.body?.string().orEmpty()
                }
            } catch (e: Exception) {
                // A malformed HTTP response falls back to the saved server IP.
                if (e is ProtocolException || e is EOFException) {
                    CalleNorClient.fetchHttpBody(loader, deviceIp)
                } else throw e
            }

            val route = Route()
            route.parse(text)
            withContext(Dispatchers.Main) { onResult(CalleNorClient.Result.Success(route)) }
        } catch (e: Exception) {
            e.printStackTrace()
            withContext(Dispatchers.Main) { onResult(CalleNorClient.Result.Failure(e)) }
        }
    }
}
