/*
 * Opens a route answer directly when it already holds a result. Otherwise it loads the route by
 * entry id on the disk executor. pendingScroll blocks further selections while a load is under
 * way. An answer with neither a result nor an id does nothing.
 */
package elveria

import elveria.chat.ChatAnswer
import elveria.chat.ResponseParseTask

class ItemSelectHandler(private val receiver: ElveRiaPromptFragment) : (ChatAnswer.RouteAnswer) -> Unit {
    override fun invoke(answer: ChatAnswer.RouteAnswer) {
        if (receiver.pendingScroll) return
        val result = answer.transientResult
        val eid = answer.entryId
        if (result != null) {
            receiver.openRoutePreview(answer, result)
        } else if (eid != null) {
            receiver.pendingScroll = true
            val vm = receiver.viewModel
            vm.diskExecutor.execute(
                ResponseParseTask(vm, eid, RouteLoadCallback(receiver, answer), 0)
            )
        }
    }
}
