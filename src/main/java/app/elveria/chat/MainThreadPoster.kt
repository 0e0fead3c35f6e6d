/*
 * Forwards each runnable to the view model's main handler.
 */
package app.elveria.chat

internal class MainThreadPoster(
    val controller: ElveRiaChatViewModel
) : (Runnable) -> Unit {

    override fun invoke(runnable: Runnable) {
        controller.mainHandler.post(runnable)
    }
}
