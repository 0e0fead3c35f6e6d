/*
 * Bundles a handler, a MapState and a callback with a shared lock object and a scheduled time that
 * starts at -1.
 */
package app.handlers

import android.os.Handler

class DelayTimer(
    @JvmField val handler: Handler?,
    @JvmField val delayManager: MapState,
    @JvmField val callback: SearchQueryCallback?,
) {
    @JvmField val lock = Object()
    @JvmField var scheduledTime: Long = -1L
}
