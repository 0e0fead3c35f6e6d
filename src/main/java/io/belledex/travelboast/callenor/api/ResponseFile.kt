/*
 * Pairs a filename with an unread OkHttp ResponseBody in one value.
 */
package io.belledex.travelboast.callenor.api

import okhttp3.ResponseBody

data class ResponseFile(
    val filename: String,
    val responseBody: ResponseBody
)
