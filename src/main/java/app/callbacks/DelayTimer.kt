/*
 * Groups a handler, manager and callback with a lock and a schedule time.
 */
package app.callbacks

import android.os.Handler

class DelayTimer(
	val handler: Handler,
	val delayManager: DelayManager,
	val callback: DelayCallback
) {
	val lock: Any = Any()
	var scheduledAt: Long = -1L
}
