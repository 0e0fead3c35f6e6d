/*
 * Exception for unsuccessful server calls, carrying the HTTP status code and optional detail text
 * from the error body.
 */
package io.belledex.travelboast.callenor.api

import retrofit2.HttpException

class ApiException(
    val code: Int,
    message: String? = "request to server is not successful",
    val detail: String? = null,
) : Exception(message) {

    companion object {
        fun tryFromHttpException(e: Throwable): ApiException? {
            if (e !is HttpException) return null
            // For example "404 Not Found"; non-HTTP throwables return null instead.
            val msg = "${e.code()} ${e.message()}"
            val detail = e.response().detailFromErrorBody()
            return ApiException(e.code(), msg, detail)
        }
    }
}
