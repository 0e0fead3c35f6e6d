/*
 * Creates one ApiService when the object initializes, using an OkHttp client that stamps requests
 * with the current token fields and a snake_case Gson converter. The client, retrofit and gson
 * getters have no backing field, so every read of them builds a new instance.
 */
package io.belledex.travelboast.user.api

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.Objects
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitBuilder {

    /**
     * Ends with a slash, which Retrofit requires so that relative endpoint paths resolve beneath
     * v1.
     */
    private const val BASE_URL = "https://api.app.example/v1/"

    val apiService: ApiService = retrofit.create(ApiService::class.java)

    private val client: OkHttpClient
        get() {
            val httpClient = OkHttpClient.Builder()
            // Adds the auth and subscription headers to every request
            httpClient.addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    val request = chain.request()
                    val builder = request.newBuilder()
                    authToken?.let { builder.header("Authorization", "Bearer $it") }
                    // The subscription id header is sent only together with a subscription token;
                    // an id set without a token is dropped.
                    subscriptionToken?.let { token ->
                        builder.header("X-AndroidSubscription", token)
                        subscriptionId?.let { builder.header("X-AndroidSubscription-Id", it) }
                    }
                    return chain.proceed(builder.build())
                }
            })

            // Allows up to 60 seconds each for connecting and for waiting on response data.
            httpClient.connectTimeout(60L, TimeUnit.SECONDS)
            httpClient.readTimeout(60L, TimeUnit.SECONDS)
            return httpClient.build()
        }

    private val retrofit: Retrofit
        get() {
            val builder = Retrofit.Builder()
            // The system property user.baseUrl, when set before the first use, replaces the
            // server's base URL.
            builder.baseUrl(System.getProperty("user.baseUrl", BASE_URL))
            val client = client
            Objects.requireNonNull(client, "client == null")
            builder.client(client)
            builder.addConverterFactory(GsonConverterFactory.create(gson))
            return builder.build()
        }

    /**
     * Maps property names to underscores, for example totalPosts becomes total_posts in JSON.
     */
    val gson: Gson
        get() = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create()

    /**
     * The interceptor reads these on each request, so assigning them changes the headers of later
     * calls without rebuilding apiService.
     */
    var authToken: String? = null
    var subscriptionId: String? = null
    var subscriptionToken: String? = null
}
