/*
 * Declares a suspending GET of the search path that returns the raw response holding a
 * FeatureCollection.
 */
package app.geocoding;

import io.belledex.travelboast.geocoding.api.FeatureCollection;

import retrofit2.Response;

import retrofit2.http.Query;

public interface GeocodingApi {
    /**
     * text, size and lang are sent as query parameters with those names.
     */
    @retrofit2.http.GET("search")
    Object searchFeatures(@Query("text") String text, @Query("size") int size, @Query("lang") String lang,
            kotlin.coroutines.Continuation<? super Response<FeatureCollection>> continuation);
}
