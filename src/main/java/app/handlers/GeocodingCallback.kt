/*
 * Lets a thread block on a geocoding request: both outcomes set the shared done flag and wake
 * every waiter on the condition while holding the same lock.
 */
package app.handlers

import android.util.Log
import geocoding.GeocodingService
import geocoding.SearchAddress
import kotlin.jvm.internal.Ref
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

class GeocodingCallback(
    private val lock: ReentrantLock,
    private val condition: Ref.ObjectRef<Condition>,
    private val done: Ref.BooleanRef
) : GeocodingService.Callback {
    override fun onError(e: Exception) {
        val flag = done
        val l = lock
        l.lock()
        try {
            Log.d("TestService", "Geocoding error " + e)
            e.printStackTrace()
            flag.element = true
            condition.element.signalAll()
        } finally {
            l.unlock()
        }
    }

    override fun onLoaded(results: List<SearchAddress>) {
        val ref = condition
        val flag = done
        val l = lock
        l.lock()
        try {
            // Signalling before setting the flag still works, because a woken waiter cannot retake
            // the lock until unlock, and by then done is already true.
            ref.element.signalAll()
            flag.element = true
        } finally {
            l.unlock()
        }
    }
}
