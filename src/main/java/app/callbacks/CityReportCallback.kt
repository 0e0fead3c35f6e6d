/*
 * Logs whether a missing-city report succeeded or failed with its HTTP code and error. It then
 * unregisters itself from the city manager's listeners, so each instance handles one response.
 */
package app.callbacks

import android.util.Log
import cities.CityManager
import io.belledex.travelboast.TravelBoastNetworkService

class CityReportCallback(
    val service: TravelBoastNetworkService,
) : CityManager.ReportCallback {
    override fun onResult(response: CityManager.ReportResponse) {
        val result = response.result
        when (result) {
            is CityManager.ReportResponse.Result.Success -> Log.d("TBNetworkService", "Missing city has been reported successfully")
            is CityManager.ReportResponse.Result.Failure -> Log.w("TBNetworkService", "Failed to report missing city: HTTP ${result.code} - ${result.error}")
        }
        service.cityManager.listeners.remove(this)
    }
}
