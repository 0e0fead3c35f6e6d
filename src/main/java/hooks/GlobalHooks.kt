package hooks

/**
 * Holds the app-wide handler for errors that no caller catches.
 */
object GlobalHooks {

    var errorHandler: ((Throwable) -> Unit)? = null
        private set

    @JvmStatic
    fun setHandler(handler: (Throwable) -> Unit) {
        errorHandler = handler
    }
}
