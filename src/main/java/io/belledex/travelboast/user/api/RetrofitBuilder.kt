package io.belledex.travelboast.user.api

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.Objects
import po.e0_2
import po.u_2
import po.x_2
import qp.y_2
import rp.a_2

object RetrofitBuilder {

    private const val BASE_URL = "https://api.app.example/v1/"

    /**
     * Built once when the object is first used. Later reads of client, retrofit or gson make new
     * instances that this service never sees.
     */
    val apiService: ApiService = retrofit.b(ApiService::class.java)

    private val client: x_2
        get() {
            val httpClient = x_2.a_2()
            // Adds the auth and subscription headers to every request
            httpClient.c.add(object : u_2 {
                // Runs for every request and reads the token fields at that moment, so setting
                // them later takes effect without rebuilding apiService.
                override fun intercept(chain: u_2.a_2): e0_2 {
                    val request = chain.a()
                    val builder = request.a()
                    authToken?.let { builder.b("Authorization", "Bearer $it") }
                    // The subscription id header is sent only together with a subscription token,
                    // never alone.
                    subscriptionToken?.let { token ->
                        builder.b("X-AndroidSubscription", token)
                        subscriptionId?.let { builder.b("X-AndroidSubscription-Id", it) }
                    }
                    return chain.b(builder.a())
                }
            })

            httpClient.d(60L)
            httpClient.f(60L)
            return x_2(httpClient)
        }

    private val retrofit: y_2
        get() {
            val builder = y_2.b_2()
            builder.b(BASE_URL)
            val client = client
            Objects.requireNonNull(client, "client == null")
            builder.b = client
            builder.a(a_2.c(gson))
            return builder.c()
        }

    /**
     * Each read creates a new Gson. Field names map to snake_case keys, e.g. totalPosts ↔
     * total_posts.
     */
    val gson: Gson
        get() = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create()

    var authToken: String? = null
    var subscriptionId: String? = null
    var subscriptionToken: String? = null
}
