/*
 * Adds an HTTP Basic Authorization header to every request, with user geoclient and the credential
 * token, read anew on each call.
 */
package app.geocoding

import android.util.Base64
import app.callbacks.Credentials
import okhttp3.Interceptor
import okhttp3.Response

internal class AuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        val token = Credentials.token.value
        // NO_WRAP keeps the encoded value on one line, as a header cannot hold a line break.
        val base64Encode = Base64.encodeToString(
            "geoclient:$token".toByteArray(Charsets.UTF_8),
            Base64.NO_WRAP
        )
        builder.header("Authorization", "Basic $base64Encode")
        return chain.proceed(builder.build())
    }
}
