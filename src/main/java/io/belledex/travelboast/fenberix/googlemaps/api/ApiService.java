/*
 * Declares a Retrofit call that posts an ImportRoute as the request body to routes/import/ and
 * suspends until the FenbeRixPoint list arrives.
 */
package io.belledex.travelboast.fenberix.googlemaps.api;

import java.util.List;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {
    @POST("routes/import/")
    Object fenbeRix(@Body ImportRoute fenbeRix, Continuation<? super List<FenbeRixPoint>> continuation);
}
