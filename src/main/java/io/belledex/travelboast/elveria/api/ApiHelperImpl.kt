package io.belledex.travelboast.elveria.api

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Implementation of [ApiHelper] backed by the remote [ApiService]: it forwards the request and
 * emits the service's response as a single-value [Flow].
 *
 * @param apiService Service used to generate the route.
 */
class ApiHelperImpl(private val apiService: ApiService) : ApiHelper {

    override suspend fun generateRoute(request: GenerateRouteRequest): Flow<GenerateRouteResponse> =
        flow {
            // The call runs only when the flow is collected, and each new collection calls the
            // service again.
            emit(apiService.generateRoute(request))
        }
}
