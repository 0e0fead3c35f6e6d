package network

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/**
 * Runs a task right away when called on the main thread and posts it to the main looper
 * otherwise.
 */
internal class MainThreadExecutor : Executor {
    private val handler: Handler = Handler(Looper.getMainLooper())

    override fun execute(runnable: Runnable) {
        // On the main thread the task runs inline, before execute returns; elsewhere tasks queue
        // in post order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            handler.post(runnable)
        }
    }
}

/** Always posts a task to [handler]. */
internal class HandlerExecutor(
    private val handler: Handler,
) : Executor {
    /**
     * Posts even from the handler's own thread, so the task never runs inline.
     */
    override fun execute(runnable: Runnable) {
        handler.post(runnable)
    }
}
