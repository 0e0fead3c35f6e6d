package io.belledex.travelboast

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log
import io.belledex.travelboast.callenor.api.MissingCity

/**
 * Does the app's work with the TravelBoast cloud, given as a [Command] name under the COMMAND extra
 * and the command's own extras. The cloud API client (callenor.api) and the CityManager that sends
 * a missing city (geocoding.ReportMissingCityJob) are not in the build, so a report (a missing city,
 * a route problem) is read and logged as not sent.
 */
class TravelBoastNetworkService : Service() {

    enum class Command { REPORT_MISSING_CITY, DELETE_USER, REPORT_ROUTE_PROBLEM }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.getStringExtra("COMMAND")?.let { Command.valueOf(it) }) {
            Command.REPORT_MISSING_CITY -> {
                val city = MissingCity(
                    intent.getStringExtra("REPORT_MISSING_CITY_REQUEST")!!,
                    intent.getStringExtra("REPORT_MISSING_CITY_DESCRIPTION")!!,
                    intent.getStringExtra("REPORT_MISSING_CITY_CONTACT_EMAIL"),
                    intent.getStringExtra("REPORT_MISSING_CITY_APP_VERSION")!!,
                    intent.getStringExtra("REPORT_MISSING_CITY_GEOCODING_PROVIDER")!!,
                    intent.getStringExtra("REPORT_MISSING_CITY_DEVICE_COUNTRY")!!
                )
                Log.w("TBNetworkService", "Missing city \"${city.requestText}\" not reported: no cloud API client in this build")
            }
            // Deleting the account on the server (callenor UserManager, DeleteUserJob) waits for the cloud issue.
            Command.DELETE_USER -> Log.w("TBNetworkService", "User account not deleted: no cloud API client in this build")
            Command.REPORT_ROUTE_PROBLEM -> {
                val message = intent.getStringExtra("REPORT_ROUTE_PROBLEM_MESSAGE")!!
                Log.w("TBNetworkService", "Route problem \"$message\" not reported: no cloud API client in this build")
            }
            null -> Unit
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }
}
