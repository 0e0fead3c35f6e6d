/*
 * Wraps each ApiService call in a cold flow that sends the request only when collected, checks the
 * HTTP status and emits one result. Failed statuses become an ApiException carrying the server's
 * error detail, while a successful response with no body throws a plain Exception. updateUser
 * sends only the non-null fields as multipart parts, and usernameExists treats 404 as absent.
 */
package io.belledex.travelboast.user.api

import io.belledex.travelboast.callenor.api.ApiException
import io.belledex.travelboast.callenor.api.detailFromErrorBody
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import retrofit2.Response

class ApiHelperImpl(private val apiService: ApiService) : ApiHelper {
    /**
     * Any status outside 200 to 299 throws; the message defaults to code and reason, such as "409
     * Conflict", unless a caller passes one.
     */
    private fun <T> ensureSuccessfulResponse(response: Response<T>, message: String? = null) {
        val raw = response.raw()
        if (!raw.isSuccessful) {
            val detail = response.detailFromErrorBody()
            throw ApiException(raw.code, message ?: "${raw.code} ${raw.message}", detail)
        }
    }

    override fun getUser(): Flow<MyUser> {
        return flow {
            val response = apiService.getUser()
            ensureSuccessfulResponse(response)
            val user = response.body() ?: throw Exception(response.errorBody()?.string())
            emit(user)
        }
    }

    override fun markUpdateRequestSeen(): Flow<Boolean> {
        return flow {
            val response = apiService.markUserUpdateRequestSeen()
            ensureSuccessfulResponse(response)
            emit(true)
        }
    }

    override fun updateUser(update: UpdateMyUser): Flow<MyUser> {
        return flow {
            val parts: MutableList<MultipartBody.Part> = mutableListOf()
            if (update.username != null) {
                // Text fields go as form parts with no filename and no media type.
                parts.add(MultipartBody.Part.createFormData("username", null, update.username.toRequestBody(null)))
            }
            if (update.displayName != null) {
                parts.add(MultipartBody.Part.createFormData("display_name", null, update.displayName.toRequestBody(null)))
            }
            if (update.profilePicture != null) {
                // The file part carries the file's own name as its filename.
                val body = update.profilePicture.asRequestBody("image/*".toMediaTypeOrNull())
                parts.add(MultipartBody.Part.createFormData("profile_picture_data", update.profilePicture.name, body))
            }

            // If every field is null, an empty part array is still sent.
            val response = apiService.updateUser(parts.toTypedArray())

            ensureSuccessfulResponse(response)
            val fetchedUser = response.body() ?: throw Exception(response.errorBody()?.string())
            emit(fetchedUser)
        }
    }

    override fun usernameExists(username: String): Flow<Boolean> {
        return flow {
            val response = apiService.usernameExists(username)
            // Checked first because ensureSuccessfulResponse would throw on 404.
            if (response.raw().code == 404) {
                emit(false)
                return@flow
            }

            // Past this check the status is 200 to 299, so a 204 emits false.
            ensureSuccessfulResponse(response)
            // 200 means exists
            emit(response.raw().code == 200)
        }
    }
}
