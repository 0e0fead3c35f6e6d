package io.belledex.travelboast

import android.app.Activity
import android.content.Intent

/**
 * Sends the route problem that the user described (RouteProblemFragment) to
 * TravelBoastNetworkService, as the missing-city report goes.
 */
object ProblemReporter {
    fun report(activity: Activity, userId: String, message: String) {
        val intent = Intent(activity, TravelBoastNetworkService::class.java)
        intent.putExtra("COMMAND", TravelBoastNetworkService.Command.REPORT_ROUTE_PROBLEM.toString())
        intent.putExtra("REPORT_ROUTE_PROBLEM_USER_ID", userId)
        intent.putExtra("REPORT_ROUTE_PROBLEM_MESSAGE", message)
        activity.startService(intent)
    }
}
