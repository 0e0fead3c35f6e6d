/*
 * Builds one shared Retrofit service for the geocoding endpoint, sending every call through
 * AuthInterceptor and mapping JSON with Gson.
 */
package app.geocoding

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import app.net.gson.GsonConverterFactory

object GeocodingApi {
    /**
     * Built once on first access of the object; snake_case JSON fields map to camelCase
     * properties, so country_code fills countryCode.
     */
    val service: GeocodingService = Retrofit.Builder()
        .baseUrl("https://geo.example/geocoding/v1/")
        .client(
            OkHttpClient.Builder()
                .addInterceptor(AuthInterceptor())
                .build()
        )
        .addConverterFactory(
            GsonConverterFactory.create(
                GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .create()
            )
        )
        .build()
        .create(GeocodingService::class.java)
}
