package io.belledex.travelboast

import android.app.Activity

/**
 * Sends the route problem that the user described (RouteProblemFragment) with the user's id, when
 * signed in, through the share sheet, as the FAQ's "share an idea" does: the cloud API has no call
 * for it.
 */
object ProblemReporter {
    fun report(activity: Activity, userId: String, message: String) =
        share(activity, activity.getString(R.string.route_problem_title), if (userId.isEmpty()) message else "$message\n\n$userId")
}
