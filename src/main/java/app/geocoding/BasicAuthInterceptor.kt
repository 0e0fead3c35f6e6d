/*
 * An OkHttp interceptor that adds a Basic Authorization header to each request before passing it
 * on.
 */
package app.geocoding

import android.util.Base64
import app.handlers.ApiKeyStore
import okhttp3.Interceptor
import okhttp3.Response

class BasicAuthInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // The value is "Basic " plus NO_WRAP Base64 of USER:password, so no line break lands in
        // the header; the password is read again on every request.
        val request = chain.request().newBuilder()
            .header("Authorization", "Basic " + "${GeocodingClient.USER}:${ApiKeyStore.geoBasicAuthPassword.value}".toByteArray().let { Base64.encodeToString(it, Base64.NO_WRAP) })
            .build()
        return chain.proceed(request)
    }
}
