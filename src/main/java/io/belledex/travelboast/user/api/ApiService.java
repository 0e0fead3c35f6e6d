/*
 * Declares account endpoints for Retrofit as suspend functions. Every method returns a Response,
 * so callers must check the HTTP status themselves.
 */
package io.belledex.travelboast.user.api;


import kotlin.coroutines.Continuation;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface ApiService {
    @GET("user/")
    Object getUser(Continuation<? super Response<MyUser>> continuation);

    /**
     * A multipart PATCH lets text fields and files travel as separate parts of one partial update.
     */
    @Multipart
    @PATCH("user/")
    Object updateUser(@Part MultipartBody.Part[] parts, Continuation<? super Response<MyUser>> continuation);

    @POST("user/update_request/seen/")
    Object markUserUpdateRequestSeen(Continuation<? super Response<ResponseBody>> continuation);

    /**
     * The body stays an unparsed ResponseBody, so the answer has to be read from the Response
     * itself.
     */
    @GET("usernames/{username}/")
    Object usernameExists(@Path("username") String username, Continuation<? super Response<ResponseBody>> continuation);
}
