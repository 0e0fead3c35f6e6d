/*
 * Logs the outcome of a missing city report, a debug line on success and a warning with the HTTP
 * code and message on failure. It then removes itself from the city manager's listeners, so each
 * instance handles a single result.
 */
package app.handlers

import android.util.Log
import geocoding.CityManager
import io.belledex.travelboast.TravelBoastNetworkService

class MissingCityReportListener(val service: TravelBoastNetworkService) : CityManager.CityListener {
    override fun onEvent(event: CityManager.CityReportResult) {
        val result = event.result
        when (result) {
            is CityManager.CityReportResult.Success -> {
                Log.d("TBNetworkService", "Missing city has been reported successfully")
            }
            is CityManager.CityReportResult.Failure -> {
                val code = result.code
                val msg = result.message
                Log.w("TBNetworkService", "Failed to report missing city: HTTP $code - $msg")
            }
            else -> throw NoWhenBranchMatchedException()
        }

        val cm = service.cityManager
        cm.listeners.remove(this)
    }
}
