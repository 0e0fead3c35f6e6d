package io.belledex.travelboast

import android.app.Activity

/** The activity an app-open ad may show over; none while the video preview is shown. */
object ActivityTracker {
    var activity: Activity? = null
        private set

    fun setCurrent(current: Activity?) {
        activity = current
    }
}
