/*
 * Defers work as a Runnable whose branch is picked by type. v1 and v2 are cast to what that branch
 * expects, so a mismatched pair fails with ClassCastException only when run executes. Type 0
 * queues a CallbackAdapter on the dispatcher's listeners. Types 1 and 4 forward an exception to a
 * listener, 2 passes counters on, and 3 records a reorder point. Any other value posts v2 to the
 * main executor.
 */
package app.tasks2

import androidx.media3.effect.h_2
import app.common.Platform
import app.coroutines.RunnableTask
import app.refresh.MainExecutorHolder
import app.map.ReorderPoint
import app.map.RouteLayer
import app.media.FrameProcessingError
import app.playback.Counters
import app.render.VideoEventDispatcher
import app.sink.MediaPlayerCommand
import io.belledex.travelboast.VideoPreviewActivity

// Runs one of several deferred callbacks, chosen by type.
class DispatchRunnable(
    @JvmField val type: Int,
    @JvmField val v1: Any?,
    @JvmField val v2: Any?
) : Runnable {

    // The third argument is not stored.
    constructor(v1: h_2, v2: Exception, extra: Long) : this(1, v1, v2)

    override fun run() {
        when (this.type) {
            0 -> {
                val dispatchImpl = v1 as DispatchImpl
                val response = v2 as QueryResponse
                dispatchImpl.listeners.send(-1, CallbackAdapter(dispatchImpl, response))
            }
            1 -> {
                val h1 = v1 as h_2
                val exc1 = v2 as Exception
                // The raw exception is wrapped by FrameProcessingError.from before it is handed
                // on.
                h1.j.a(FrameProcessingError.from(exc1))
            }
            2 -> {
                val dispatcher = v1 as VideoEventDispatcher
                val counters = v2 as Counters
                // The empty block takes and releases counters' lock. It therefore waits for any
                // thread holding that lock and, under the Java memory model, sees that thread's
                // writes before counters is passed on.
                synchronized(counters) {}
                val listener = dispatcher.listener
                val version = Platform.version
                listener.`this$0`.r.k(counters)
            }
            3 -> {
                val routeLayer = v1 as RouteLayer
                val reorderPoint = v2 as ReorderPoint
                val ratio = VideoPreviewActivity.defaultRatio
                val overlay = routeLayer.overlay
                // Without an overlay the reorder point is dropped.
                if (overlay != null) {
                    overlay.state.pendingRouteReorderPoint = reorderPoint
                }
            }
            4 -> {
                val mediaPlayerCommand1 = v1 as MediaPlayerCommand
                val exc2 = v2 as Exception
                val listener = mediaPlayerCommand1.listener
                val version = Platform.version
                listener.`this$0`.r.Q(exc2)
            }
            else -> {
                val mainExecutorHolder1 = v1 as MainExecutorHolder
                val runnable = v2 as Runnable
                // v2 is wrapped in a RunnableTask before posting.
                mainExecutorHolder1.post(RunnableTask(runnable))
            }
        }
    }
}
