/*
 * Holds two behaviours in one function object, chosen by kind. Kind 0 reads the argument as a
 * completion cause and applies it to the a of an i target. Any other kind reads it as an
 * InteractionContext and calls every u_2 listener of a d_2 target.
 */
package app.gestures

import com.mapbox.maps.InteractionContext
import java.util.concurrent.CancellationException
import app.gestures.i
import wh.d_2
import wh.u_2

class CallbackAdapter(private val target: Any, private val kind: Int) : kotlin.jvm.internal.Lambda<Unit>(1), (Any?) -> Unit {
    override fun invoke(p: Any?) {
        when (this.kind) {
            0 -> {
                val cause = p as Throwable?
                val bc = target as i<Any>
                if (cause == null) {
                    // A null cause requires a to be done already; otherwise require throws
                    // IllegalArgumentException.
                    require(bc.a.isDone)
                } else if (cause is CancellationException) {
                    bc.a.cancel(true)
                } else {
                    // Other failures pass on their own cause when they have one, unwrapping one
                    // level.
                    bc.a.i(cause.cause ?: cause)
                }
                Unit
            }
            else -> {
                val ctx = p as InteractionContext
                val callback = target as d_2
                // Fails if the move gesture listener or its detector is not set up yet
                callback.e.a
                for (listener: u_2 in callback.L) {
                    listener.a()
                }
                Unit
            }
        }
    }

}
