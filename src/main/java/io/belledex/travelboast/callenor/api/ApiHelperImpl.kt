/*
 * Wraps each ApiService call in a cold flow, so nothing is sent until a caller collects it. Some
 * methods emit the service result unchanged. Others first pass the Retrofit Response through
 * ensureSuccessfulResponse, which turns a failed status into an ApiException carrying the code and
 * any error-body detail, and then emit a Boolean or a built result.
 */
package io.belledex.travelboast.callenor.api

import java.io.File
import kotlinx.coroutines.flow.flow
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Response

class ApiHelperImpl(private val apiService: ApiService) : ApiHelper {
    /**
     * Captures the text between the quotes after filename=, so attachment; filename="trip.gpx"
     * yields trip.gpx; the leading .* lets matchEntire accept any prefix.
     */
    private val filenameHeaderRe = ".*filename=\"(.*)\"".toRegex()

    private fun <T> ensureSuccessfulResponse(response: Response<T>, actionDesc: String? = null) {
        val rawResponse = response.raw()
        if (!rawResponse.isSuccessful) {
            val errorDetail = response.detailFromErrorBody()
            // Every caller here omits actionDesc, so the message is the status line, for example
            // "500 Internal Server Error".
            val msg = actionDesc ?: "${rawResponse.code} ${rawResponse.message}"
            throw ApiException(rawResponse.code, msg, errorDetail)
        }
    }

    override fun createMissingCity(city: MissingCity) = flow {
        emit(apiService.createMissingCity(city))
    }

    override fun createPartialRoute(route: CreatePartialApiRoute) = flow {
        emit(apiService.createPartialRoute(route))
    }

    override fun createRoute(route: CreateApiRoute, data: List<File>) = flow {
        emit(
            apiService.createRoute(
                route.name.toRequestBody("text/plain".toMediaType()),
                data.toMultipartBodyParts()
            )
        )
    }

    override fun deleteRoute(routeId: String) = flow {
        val response = apiService.deleteRoute(routeId)
        // A 404 skips the check and still emits true, so deleting a route that is already gone
        // counts as done.
        if (response.raw().code != 404) ensureSuccessfulResponse(response)

        emit(response.raw().isSuccessful || response.raw().code == 404)
    }

    override fun deleteUser() = flow {
        val response = apiService.deleteUser()
        ensureSuccessfulResponse(response)
        emit(response.raw().isSuccessful)
    }

    override fun getRoute(routeId: String) = flow {
        emit(apiService.getRoute(routeId))
    }

    override fun getRouteFile(routeUrl: String) = flow {
        val response = apiService.getRouteFile(routeUrl)

        // Falls back to file.bin when the header is absent or does not match the pattern.
        var filename: String = getFilename(response) ?: "file.bin"
        ensureSuccessfulResponse(response)

        // Retrieve the response body and emit it
        emit(
            ResponseFile(
                filename,
                response.body() ?: throw Exception("unable to retrieve file body")
            )
        )
    }

    private fun getFilename(response: Response<ResponseBody>): String? {
        response.raw().header("Content-Disposition")?.let { cd ->
            val result = filenameHeaderRe.matchEntire(cd)
            // Group 0 is the whole match, so size above 1 holds on every successful match.
            if (result != null && result.groups.size > 1) {
                return result.groupValues[1]
            }
        }
        return null
    }

    override fun getRoutes() = flow {
        val response = apiService.getRoutes()
        ensureSuccessfulResponse(response)

        // A missing server-id header becomes an empty string, while a null body after a successful
        // status throws.
        emit(
            ApiRouteListResult(
                response.raw().header(SERVER_ID_HEADER) ?: "",
                response.body() ?: throw Exception(response.errorBody()?.string())
            )
        )
    }


    override fun markRouteComplete(routeId: String) = flow {
        emit(apiService.markRouteComplete(routeId, MarkCompleteApiRoute()))
    }

    override fun uploadRouteFile(routeId: String, data: File) = flow {
        val result = apiService.uploadRouteData(routeId, arrayOf(data.toMultipartBodyPart()))
        ensureSuccessfulResponse(result)
        emit(result.raw().isSuccessful)
    }

    companion object {
        const val SERVER_ID_HEADER = "X-TravelBoast-Server-ID"
    }
}
