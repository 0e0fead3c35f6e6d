package app.handlers

import android.os.Handler

class DelayTimer(
    val handler: Handler?,
    val delayManager: MapState,
    val callback: SearchQueryCallback?,
) {
    /**
     * Monitor object for this timer's shared state.
     */
    val lock = Object()
    /**
     * -1 is the initial value, before any time is set.
     */
    var scheduledTime: Long = -1L
}
