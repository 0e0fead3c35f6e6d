/*
 * Builds the single Retrofit service for route import. It uses an OkHttp client with the auth
 * interceptor, Gson that maps snake_case JSON to camelCase fields, and a base URL that a system
 * property can override.
 */
package io.belledex.travelboast.fenberix.googlemaps.api

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import app.handlers.ApiKeyStore
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitBuilder {
    /**
     * Retrofit rejects a base URL that does not end with a slash. The system property
     * routeImport.baseUrl, when set before the first use, replaces it.
     */
    private val BASE_URL = System.getProperty("routeImport.baseUrl", "https://api.sample-host.example/v1/")

    private fun getClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        builder.addInterceptor(AuthInterceptor())
        return builder.build()
    }

    private fun getGson(): Gson {
        // A field such as createdAt maps to created_at in both directions.
        return GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create()
    }

    private fun getRetrofit(): Retrofit = Retrofit.Builder()
        .baseUrl(BASE_URL)
        .client(getClient())
        .addConverterFactory(
            GsonConverterFactory.create(getGson())
        )
        .build()

    /**
     * Created once when the object initializes, which is also when BASE_URL is read.
     */
    val apiService: ApiService = getRetrofit().create(ApiService::class.java)

    /**
     * A getter rather than a stored value, so each read returns ApiKeyStore's current token.
     */
    internal val apiClientAuthToken: String
        get() = ApiKeyStore.apiClientAuthToken.value
}
