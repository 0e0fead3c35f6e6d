/*
 * Retrofit interface whose generateRoute sends the request as the POST body to routes/generation/
 * and resumes the continuation with the response.
 */
package io.belledex.travelboast.elveria.api;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {
    @POST("routes/generation/")
    public abstract Object generateRoute(
            @Body GenerateRouteRequest request,
            Continuation<? super GenerateRouteResponse> continuation
    );
}
