/*
 * Packs one of three small jobs into a Runnable, selected by kind, with two untyped slots whose
 * meaning depends on that kind. Kind 0 runs a task and forwards its Exception to the worker's
 * outer future. Kind 1 closes a pending result and hands any held value to a callback. Any other
 * kind empties a chat list, notifies its host and loads from the start.
 */
package app.tasks

import app.chat.ChatResetAction
import app.chatlist.ChatView
import app.result.PendingResult

class TaskRunnable : Runnable {
    // Selects which of the tasks below this runnable performs.
    @JvmField
    val kind: Int
    @JvmField
    val first: Any?
    @JvmField
    val second: Any?

    constructor(kind: Int, first: Any?, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    /**
     * Shorthand for kind 1.
     */
    constructor(lowerBuiltinFunction: PendingResult, type: (Any?) -> Unit) {
        this.kind = 1
        this.first = lowerBuiltinFunction
        this.second = type
    }

    override fun run() {
        when (this.kind) {
            0 -> {
                val task = this.first as Runnable
                val worker = this.second as TaskFuture.Worker
                try {
                    task.run()
                } catch (exception: Exception) {
                    // Only Exception is caught; an Error still propagates out of run.
                    worker.outer.setException(exception)
                }
            }
            1 -> {
                val isComplete = this.first as PendingResult
                val isTerminated = this.second as (Any?) -> Unit
                // The nested synchronized on the same object below is reentrant, so checking,
                // clearing and delivering all happen under one monitor.
                synchronized(isComplete) {
                    if (!isComplete.isClosed()) {
                        isComplete.closeRequested = true
                        isComplete.listeners.clear()
                        val result: Any? = synchronized(isComplete) { isComplete.pendingValue }
                        // A null pending value is never delivered, so the callback does not run
                        // when nothing is pending.
                        if (result != null) {
                            isComplete.setPendingValue(null)
                            isComplete.delivered = true
                            isTerminated.invoke(result)
                        }
                    }
                }
            }
            else -> {
                val isOpen = this.first as ChatView
                val isTerminated = this.second as ChatResetAction

                val msgScrollAdapter = isOpen.chatList
                // The count is taken before clearing so the notice covers every row that was
                // shown: 12 rows give onItemRangeRemoved(0, 12).
                val tempItemCount = msgScrollAdapter.flatItems.size
                msgScrollAdapter.items.clear()
                msgScrollAdapter.flatItems.clear()
                msgScrollAdapter.canLoadMore = true
                msgScrollAdapter.pageCount = 0
                msgScrollAdapter.hasHeader = false
                if (tempItemCount > 0) {
                    msgScrollAdapter.chatHost?.onItemRangeRemoved(0, tempItemCount)
                }
                // Paging was reset to page 0 with loading re-enabled, so this fetches the first
                // page; the reset action runs after.
                isOpen.chatList.loadMore()
                isTerminated.invoke()
            }
        }
    }
}
