/*
 * Runs one of four actions chosen by kind on target cast to the matching type: kind 0 refreshes
 * DebugActivity's test status, and any kind above 2 asks DeferredHost to run its deferred work; a
 * target of the wrong type throws ClassCastException.
 */
package app.handlers

import app.tasks.DeferredHost
import com.mapbox.common.LifecycleUtils
import io.belledex.travelboast.DebugActivity

class RunnableDispatcher2(
    private val target: Any,
    private val kind: Int
) : Runnable {
    override fun run() { when (kind) {
        0 -> {
            val activity = this.target as DebugActivity
            activity.updateTestStatus()
        }

        1 -> {
            val r = this.target as (Any?) -> Unit
            LifecycleUtils.b(r)
        }

        2 -> {
            val b = this.target as androidx.media3.ui.b_2
            b.f(false)
        }

        else -> {
            val outer = this.target as DeferredHost
            outer.runDeferred()
        }
    } }
}
