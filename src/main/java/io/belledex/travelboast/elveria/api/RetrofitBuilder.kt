package io.belledex.travelboast.elveria.api

import app.handlers.ApiKeyStore
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitBuilder {

    /** The route service; elveria.baseUrl, when set before the first request, replaces it. */
    private val BASE_URL = System.getProperty("elveria.baseUrl", "https://api.routes.example/v1/")

    // Identity of the current subscription, sent on every request as
    // X-AndroidSubscription and X-AndroidSubscription-Id when set. Read on each
    // interceptor call.
    var subscriptionToken: String? = null
    var subscriptionId: String? = null

    private fun getGson(): Gson {
        return GsonBuilder()
          .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
          .create()
    }

    private fun getClient(): OkHttpClient {
        val builder = OkHttpClient.Builder().apply {
            // Application interceptor, so the headers are added once per logical call, and every
            // request built by apiService carries them.
            interceptors().add(Interceptor { chain ->
                val request = chain.request().newBuilder()
                  .addHeader("Authorization", "Bearer $apiClientAuthToken")
                // Attach subscription identity only when known. Read live per
                // request, so a subscription set mid-session takes effect on the
                // next call.
                subscriptionToken?.let { token ->
                    request.addHeader("X-AndroidSubscription", token)
                    // The id is only ever sent alongside a token. An id set without a token is
                    // dropped.
                    subscriptionId?.let { request.addHeader("X-AndroidSubscription-Id", it) }
                }
                chain.proceed(request.build())
            })

            // callTimeout caps the whole call at 180 s, including connect, redirects and reading
            // the body. connectTimeout only caps the 30 s connection setup.
            connectTimeout(30, TimeUnit.SECONDS)
            pingInterval(150, TimeUnit.SECONDS)
            callTimeout(180, TimeUnit.SECONDS)
        }

        return builder.build()
    }

    private fun getRetrofit(): Retrofit {
        return Retrofit.Builder()
          .baseUrl(BASE_URL)
          .client(getClient())
          .addConverterFactory(GsonConverterFactory.create(getGson()))
          .build()
    }

    /**
     * Built once when the object is first used, so the client, timeouts and base URL are fixed
     * from then on. Headers stay live because the interceptor reads them on each call.
     */
    val apiService: ApiService = getRetrofit().create(ApiService::class.java)

    /**
     * A getter rather than a stored value, so each request reads ApiKeyStore.apiClientAuthToken again.
     */
    internal val apiClientAuthToken: String
        get() = ApiKeyStore.apiClientAuthToken.value
}
