/*
 * Wraps the service call in a cold Flow, so the request runs on each collection and emits one
 * list.
 */
package io.belledex.travelboast.fenberix.googlemaps.api

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class ApiHelperImpl(private val apiService: ApiService) : ApiHelper {
    override suspend fun fenbeRix(route: ImportRoute): Flow<List<FenbeRixPoint>> = flow {
        emit(apiService.fenbeRix(route))
    }
}
