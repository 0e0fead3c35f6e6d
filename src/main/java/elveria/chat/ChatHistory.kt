package elveria.chat

import elveria.ElveRiaPromptFragment
import tasks.TaskScope
import app.assets.ListenerAdapter
import java.util.concurrent.ExecutorService

class ChatHistory(
    val callbacks: ChatViewModel.LoadPageFunction,
    val executor: ExecutorService,
    val scope: TaskScope
) {
    val pageSize = 20
    var hasMore: Boolean = true
    var loading: Boolean = false
    var requestCount: Int = 0
    var view: ListenerAdapter? = null
    var welcomeSent: Boolean = false
    
    val entries: ArrayList<ChatExchange> = ArrayList()
    val messages: ArrayList<ChatAnswer> = ArrayList()

    fun addItem(exchange: ChatExchange) {
        val originalLen = messages.size
        entries.add(exchange)
        messages.addAll(ExchangeMapper.toAnswers(exchange))
        
        val dialog = view?.target as ElveRiaPromptFragment?
        if (dialog != null) {
            val wasAtBottom = dialog.isAtBottom()
            dialog.adapter.notifyItemRangeInserted(originalLen, 2)
            dialog.updateInputState(wasAtBottom)
            ElveRiaPromptFragment.scheduleScrollToEnd(dialog, wasAtBottom)
        }
    }

    fun appendUserMessage(prompt: String) {
        val lastEntry = entries.lastOrNull()
        if (lastEntry is ChatExchange.Pending && lastEntry.prompt == prompt) {
            return
        }
        addItem(ChatExchange.Pending(prompt))
    }

    fun fetchNextPage() {
        if (loading || !hasMore) return
        
        loading = true
        // The oldest recorded entry anchors the next (older) page.
        val anchorId = entries.firstNotNullOfOrNull {
            (it as? ChatExchange.Recorded)?.entry?.id
        }
        
        val loaderTask = ChatTask(0, this, anchorId)
        executor.execute(loaderTask)
    }

    fun collectEntryIds(): HashSet<String> {
        val ids = HashSet<String>()
        for (exchange in entries) {
            val id = (exchange as? ChatExchange.Recorded)?.entry?.id
            if (id != null) {
                ids.add(id)
            }
        }
        return ids
    }
}
