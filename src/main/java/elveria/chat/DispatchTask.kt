package elveria.chat

class DispatchTask(
    val kind: Int,
    val first: Any,
    val second: Any,
) : Runnable {

    /**
     * Wipes the history and re-seeds the welcome message. onFinished is the screen's part
     * (DeferredUiAction kind 1 of another version; app.handlers.DeferredUiAction is another merged
     * class).
     */
    private fun clearHistory(viewModel: ChatViewModel, onFinished: () -> Unit) {
        viewModel.history.clear()
        viewModel.showWelcomeMessage()
        viewModel.mainHandler.post {
            viewModel.chatList.clear()
            onFinished()
        }
    }

    override fun run() {
        when (kind) {
            0 -> clearHistory(first as ChatViewModel, second as () -> Unit)
            // Nothing in the project makes the other kinds: kind 1 is Media3's own event lambda,
            // which the library runs itself; the last settles an absent dataprovider.d_2's waiters.
            1 -> {
                // val dispatcher = first as h3.k_2
                // val counters = second as f3.c_2
                // synchronized(counters) {}
                // val listener = dispatcher.b
                // a3.n0_2.a_5
                // listener.`this$0`.r.k(counters)
            }
            else -> {
                // val lock = first as dataprovider.d_2.b_2
                // val cause = second as Exception
                //
                // val toSettle = lock.b
                // toSettle.forEach { (callback, runnable) ->
                //     runnable.a()
                //     callback.a(cause)
                // }
                // toSettle.clear()
            }
        }
    }
}
