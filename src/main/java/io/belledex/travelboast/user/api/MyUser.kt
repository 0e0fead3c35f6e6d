/*
 * Holds a user's profile, post stats, cloud storage and service groups, and converts it to and
 * from JSON through one shared Gson instance.
 */
package io.belledex.travelboast.user.api

import com.google.gson.Gson

data class MyUser(
    val userId: String,
    val username: String,
    val displayName: String?,
    val profilePictureUuid: String?,
    val profilePictureUrl: String?,
    val updateRequest : UserUpdateRequest?,
    val stats: PostStats,
    val cloudStorage: UserCloudStorage,
    val serviceGroups: List<String>?
) {

    fun toJsonString() : String = gson.toJson(this)

    companion object {
        // Shares the Gson set up in RetrofitBuilder, so serialising and parsing both use its
        // settings.
        val gson: Gson = RetrofitBuilder.gson
        fun fromJsonString(json: String) : MyUser = gson.fromJson(json, MyUser::class.java)
    }

}
