package io.belledex.travelboast

import android.app.Activity
import android.content.Intent

/** Sends a route out as JSON through the system's share sheet. */
object RouteSharing {
    fun shareJson(activity: Activity, json: String) {
        val send = Intent(Intent.ACTION_SEND)
            .setType("application/json")
            .putExtra(Intent.EXTRA_TEXT, json)
        activity.startActivity(Intent.createChooser(send, null))
    }
}
