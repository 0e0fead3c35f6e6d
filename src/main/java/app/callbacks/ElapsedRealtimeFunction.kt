/*
 * Supplies milliseconds since boot, counting deep sleep, as a no-argument function.
 */
package app.callbacks

import android.os.SystemClock

object ElapsedRealtimeFunction : Function0<Long> {
    override fun invoke(): Long {
        return SystemClock.elapsedRealtime()
    }
}
