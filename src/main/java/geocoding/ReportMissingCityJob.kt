/*
 * Turns the API call's outcome into CityReportResult events, sending each one to every listener
 * registered on the CityManager.
 */
package geocoding

import io.belledex.travelboast.callenor.api.MissingCity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import retrofit2.HttpException

/**
 * Sends a missing city through the [CityManager]'s API and notifies its listeners of the outcome.
 */
class ReportMissingCityJob(
    private val cityManager: CityManager,
    private val missingCity: MissingCity
) {

    /**
     * The upstream runs on Dispatchers.IO while collection stays in the caller's context. run
     * suspends until the flow completes, and each emitted value sends one Success event.
     */
    suspend fun run() = cityManager.api
        .createMissingCity(missingCity)
        .flowOn(Dispatchers.IO)
        .catch {
            // HTTP failures read as status code plus message, such as "404 Not Found" with code
            // 404. Other errors use their message, or the text "null", and carry no code.
            val errorMessage = if (it is HttpException) {
                "${it.code()} ${it.message()}"
            } else {
                it.message ?: "null"
            }
            val errorCode = if (it is HttpException) {
                it.code()
            } else null

            val result = CityManager.CityReportResult(
                CityManager.CityReportResult.Failure(errorMessage, errorCode)
            )

            // A caught error ends the flow, so listeners get this Failure and no later Success.
            cityManager.listeners.forEach {
                it.onEvent(result)
            }
        }
        .collect {
            val result = CityManager.CityReportResult(CityManager.CityReportResult.Success())

            cityManager.listeners.forEach {
                it.onEvent(result)
            }
        }
}
