/*
 * Kind 0 signs out of the account's auth provider. Any other kind builds an OkHttp client for a
 * RouteLoader, whose requests pass through a single callback interceptor.
 */
package account

import network.CallbackInterceptor
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.Protocol
import app.callenor.RouteLoader
import java.util.concurrent.TimeUnit

class NetworkAction(
    val owner: Any,
    val kind: Int,
) : () -> Any {

    override operator fun invoke(): Any = when (kind) {
        0 -> (owner as AccountFragment).authManager.firebaseProvider.signOut()

        else -> OkHttpClient.Builder().run {
            val upstream = this
            upstream.addInterceptor(CallbackInterceptor(InterceptorAction(owner as RouteLoader, 4)))
                    .protocols(listOf(Protocol.HTTP_1_1))
                    .connectionPool(ConnectionPool(0, 1L, TimeUnit.SECONDS))
                    .retryOnConnectionFailure(false)
                    .callTimeout(10L, TimeUnit.SECONDS)
                    .connectTimeout(5L, TimeUnit.SECONDS)
                    .readTimeout(10L, TimeUnit.SECONDS)
                    .writeTimeout(10L, TimeUnit.SECONDS)
                    .build()
        }
    }
}
