/*
 * Builds the single Retrofit ApiService used to reach the server, with one OkHttp client and a
 * Gson converter. The client's interceptor reads the token fields on every request, so setting or
 * clearing them changes later calls without rebuilding the service. Gson maps camelCase properties
 * to snake_case JSON names.
 */
package io.belledex.travelboast.callenor.api

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitBuilder {

    /**
     * Retrofit requires a base URL ending in a slash, or building fails.
     */
    private const val BASE_URL = "https://api.service.example/v1/"

    /**
     * A null value means no Authorization header is added; a set value becomes "Bearer <token>".
     */
    var authToken: String? = null

    var subscriptionToken: String? = null

    /**
     * Sent only while subscriptionToken is also set.
     */
    var subscriptionId: String? = null

    /**
     * Built once, on first access of this object; the URL, client and converters stay fixed after
     * that. The system property callenor.baseUrl, when set before then, replaces the server's base
     * URL.
     */
    val apiService: ApiService =
        getRetrofit().create(ApiService::class.java)

    private fun getClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    // The request can't be changed in place, so a copy is built and sent instead.
                    val originalRequest = chain.request()
                    val newRequest: Request.Builder = originalRequest.newBuilder()

                    // Forward the Bearer token to the new request
                    authToken?.let {
                        newRequest.header(
                            "Authorization",
                            "Bearer $it"
                        )
                    }
                    // Forward the Android subscription token to the new request
                    subscriptionToken?.let { token ->
                        newRequest.header(
                            "X-AndroidSubscription",
                            token
                        )

                        // Nested inside the token block, so an id with no token is never sent.
                        subscriptionId?.let { id ->
                            newRequest.header(
                                "X-AndroidSubscription-Id",
                                id
                            )
                        }
                    }

                    // header() replaces any earlier value under the same name rather than adding a
                    // second one.
                    return chain.proceed(newRequest.build())
                }
            }).connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS).build()
    }

    private fun getGson(): Gson {
        // For example, contactEmail is written and read as "contact_email".
        return  GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create()
    }

    private fun getRetrofit(): Retrofit {
        return Retrofit.Builder()
            .baseUrl(System.getProperty("callenor.baseUrl", BASE_URL))
            .client(getClient())
            .addConverterFactory(GsonConverterFactory.create(getGson()))
            .build()
    }
}
