/*
 * Adds a bearer Authorization header to every request on the client it is installed in.
 */
package io.belledex.travelboast.fenberix.googlemaps.api

import okhttp3.Interceptor
import okhttp3.Response

class AuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
        // header() replaces any existing Authorization value, and the token is read fresh for each
        // request.
        request.header(
            "Authorization",
            "Bearer " + RetrofitBuilder.apiClientAuthToken
        )
        return chain.proceed(request.build())
    }
}
