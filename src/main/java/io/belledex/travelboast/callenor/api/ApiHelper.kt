/*
 * Helpers for Retrofit calls that read the detail field from an error body and wrap files as
 * multipart upload parts.
 */
package io.belledex.travelboast.callenor.api

import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject
import retrofit2.Response

/**
 * A null response, null body, invalid JSON or missing detail key all return null instead of
 * throwing.
 */
fun <T> Response<T>?.detailFromErrorBody(): String? {
    try {
        return this?.errorBody()
            ?.let { JSONObject(it.string()).getString("detail") }
            ?: throw Exception("errorBody is null")
    } catch (e: Exception) {
        return null
    }
}

fun File.toMultipartBodyPart(): MultipartBody.Part {
    val mediaType = "application/octet-stream".toMediaTypeOrNull()
    val requestFile = asRequestBody(mediaType)
    // Each part uses the form field name "data" and the file's own name.
    return MultipartBody.Part.createFormData("data", name, requestFile)
}

fun List<File>.toMultipartBodyParts(): Array<MultipartBody.Part> =
    map { it.toMultipartBodyPart() }.toTypedArray()
