/*
 * Declares route endpoints for Retrofit as suspend functions, each taking a trailing Continuation.
 * Methods typed with Response hand the HTTP status to the caller, and the others yield only the
 * parsed body.
 */
package io.belledex.travelboast.callenor.api;

import java.util.List;

import kotlin.coroutines.Continuation;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {
    @GET("user/routes/")
    Object getRoutes(Continuation<? super Response<List<ApiRoute>>> continuation);

    /**
     * With a bare body type, a non-2xx reply surfaces as an exception rather than as a Response.
     */
    @GET("user/routes/{id}/")
    Object getRoute(@Path("id") String routeId, Continuation<? super ApiRoute> continuation);

    @GET
    @Streaming
    Object getRouteFile(@Url String url, Continuation<? super Response<ResponseBody>> continuation);

    @Multipart
    @POST("user/routes/")
    Object createRoute(@Part("name") RequestBody routeName, @Part MultipartBody.Part[] files, Continuation<? super ApiRoute> continuation);

    /**
     * Uses the same path as createRoute but sends one body object instead of multipart parts.
     */
    @POST("user/routes/")
    Object createPartialRoute(@Body CreatePartialApiRoute routeJson, Continuation<? super ApiRoute> continuation);

    @PATCH("user/routes/{id}/")
    Object markRouteComplete(@Path("id") String routeId, @Body MarkCompleteApiRoute updateObj, Continuation<? super ApiRoute> continuation);

    @DELETE("user/routes/{id}/")
    Object deleteRoute(@Path("id") String routeId, Continuation<? super Response<ResponseBody>> continuation);

    @Multipart
    @POST("user/routes/{id}/data/")
    Object uploadRouteData(@Path("id") String routeId, @Part MultipartBody.Part[] files, Continuation<? super Response<ResponseBody>> continuation);

    @POST("cities/missing/")
    Object createMissingCity(@Body MissingCity city, Continuation<? super MissingCity> continuation);

    @DELETE("user/")
    Object deleteUser(Continuation<? super Response<ResponseBody>> continuation);
}
