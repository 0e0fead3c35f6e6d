package elveria.chat

import a3.n0_2
import app.handlers.DeferredUiAction
import h3.k_2
import dataprovider.d_2

class DispatchTask(
    val kind: Int,
    val first: Any,
    val second: Any,
) : Runnable {

    /** Wipes the history and re-seeds the welcome message. */
    private fun clearHistory(viewModel: ChatViewModel, onFinished: DeferredUiAction) {
        viewModel.history.clear()
        viewModel.showWelcomeMessage()
        viewModel.mainHandler.post {
            viewModel.chatList.clear()
            onFinished.show()
        }
    }

    override fun run() {
        when (kind) {
            0 -> clearHistory(first as ChatViewModel, second as DeferredUiAction)
            1 -> {
                val dispatcher = first as k_2
                val counters = second as f3.c_2
                synchronized(counters) {}
                val listener = dispatcher.b
                n0_2.a_5
                listener.`this$0`.r.k(counters)
            }
            else -> {
                val lock = first as d_2.b_2
                val cause = second as Exception

                val toSettle = lock.b
                toSettle.forEach { (callback, runnable) ->
                    runnable.a()
                    callback.a(cause)
                }
                toSettle.clear()
            }
        }
    }
}
