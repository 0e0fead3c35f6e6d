package app.geocoding

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class GeocodingClient {

    companion object {

        // user name sent with Basic authentication
        const val USER = "appuser"

        /**
         * Built once, when the companion is first used. Every call goes through the Basic auth
         * interceptor, and snake_case JSON fields map to camelCase properties. The system property
         * geocoding.baseUrl, when set before that, replaces the server's base URL.
         */
        val api: GeocodingApi = Retrofit.Builder()
            .baseUrl(System.getProperty("geocoding.baseUrl", "https://geo.maps-service.example/geocoding/v1/"))
            .client(OkHttpClient.Builder().addInterceptor(BasicAuthInterceptor()).build())
            .addConverterFactory(
                GsonConverterFactory.create(
                    GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .create()
                )
            )
            .build()
            .create(GeocodingApi::class.java)
    }
}
