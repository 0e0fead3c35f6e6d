/*
 * Exposes SystemClock.elapsedRealtime(), monotonic milliseconds since boot, as a function.
 */
package app.handlers

import android.os.SystemClock

object ElapsedRealtimeFunction : Function0<Long> {
    override fun invoke(): Long = SystemClock.elapsedRealtime()
}
