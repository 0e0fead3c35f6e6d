package app.ui

/**
 * Every uncaught exception reaches errorCallback before any fallbackHandler sees it.
 */
class CrashReporter(val errorCallback: (Throwable) -> Unit) {
    var fallbackHandler: Thread.UncaughtExceptionHandler? = null
    inner class ForwardingHandler : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(thread: Thread, t: Throwable) {
            errorCallback(t)
            // Give a chance to another crash handler to finish its job
            fallbackHandler?.uncaughtException(thread, t)
        }
    }
}
