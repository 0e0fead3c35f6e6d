package app.hinge

import account.ErrorHandler

/**
 * Holds a callback for uncaught exceptions and the handler that was installed before.
 */
class ExceptionHandlerHolder(val callback: ErrorHandler) {

    /**
     * While this is null, uncaught exceptions reach the callback alone.
     */
    var previousHandler: Thread.UncaughtExceptionHandler? = null

    /**
     * Passes an uncaught exception to the callback, then to the previous handler.
     */
    class ForwardingExceptionHandler(val holder: ExceptionHandlerHolder) :
        Thread.UncaughtExceptionHandler {

        override fun uncaughtException(thread: Thread, t: Throwable) {
            // The callback runs first. If it throws, the previous handler is never reached.
            holder.callback.invoke(t)
            holder.previousHandler?.uncaughtException(thread, t)
        }
    }
}
