/*
 * Builds the OkHttpClient that CalleNorClient creates lazily. It speaks HTTP/1.1 only, resolves
 * hosts through TesterDns backed by the owner, never retries, and uses fixed timeouts.
 */
package callenor

import network.TesterDns
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.Protocol
import java.util.concurrent.TimeUnit

class HttpClientFactory(val owner: CalleNorClient) : () -> OkHttpClient {
    override fun invoke(): OkHttpClient {
        val builder = OkHttpClient.Builder().apply {
            dns(TesterDns(ServerIpProvider(owner)))
            protocols(listOf(Protocol.HTTP_1_1))
            // With zero idle connections kept, every call opens a fresh connection.
            connectionPool(ConnectionPool(0, 1L, TimeUnit.SECONDS))
            retryOnConnectionFailure(false)
            callTimeout(10L, TimeUnit.SECONDS)
            connectTimeout(5L, TimeUnit.SECONDS)
            readTimeout(10L, TimeUnit.SECONDS)
            writeTimeout(10L, TimeUnit.SECONDS)
        }
        return builder.build()
    }
}
