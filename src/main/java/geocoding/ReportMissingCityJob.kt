package geocoding

import io.belledex.travelboast.callenor.api.MissingCity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import qp.j_2

/**
 * Sends a missing city through the [CityManager]'s API and notifies its listeners of the outcome.
 */
class ReportMissingCityJob(
    private val cityManager: CityManager,
    private val missingCity: MissingCity
) {

    suspend fun run() = cityManager.api
        .createMissingCity(missingCity)
        .toResultFlow(Dispatchers.IO)
        .catch {
            val errorMessage = if (it is j_2) {
                "${it.a} ${it.b}"
            } else {
                it.message ?: "null"
            }
            val errorCode = if (it is j_2) {
                it.a
            } else null

            val result = CityManager.CityReportResult(
                CityManager.CityReportResult.Error(errorMessage, errorCode)
            )

            cityManager.listeners.forEach {
                it.onReport(result)
            }
        }
        .collect {
            val result = CityManager.CityReportResult(CityManager.CityReportResult.Success())

            cityManager.listeners.forEach {
                it.onReport(result)
            }
        }
}
