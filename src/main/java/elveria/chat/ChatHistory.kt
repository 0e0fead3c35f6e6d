package elveria.chat

import elveria.ElveRiaPromptFragment
import io.belledex.travelboast.elveria.history.ElveRiaHistoryPage
import java.util.concurrent.ExecutorService

/**
 * The chat's exchanges and their rows, paged in from the history ([callbacks] reads a page older
 * than an id on [executor]; [scope] runs on the main thread).
 */
class ChatHistory(
    @JvmField val callbacks: (String?, Int) -> ElveRiaHistoryPage,
    val executor: ExecutorService,
    @JvmField val scope: (Runnable) -> Unit
) {
    @JvmField val pageSize = 20
    var hasMore: Boolean = true
    var loading: Boolean = false
    var requestCount: Int = 0
    var view: ChatListListener? = null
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
            ElveRiaPromptFragment.postScrollIfNeeded(dialog, wasAtBottom)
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
        
        val loaderTask = HistoryPageTask(0, this, anchorId)
        executor.execute(loaderTask)
    }

    /** Forgets every exchange and row (the history was cleared); the next page starts over. */
    fun clear() {
        entries.clear()
        messages.clear()
        hasMore = true
        welcomeSent = false
        requestCount = 0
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
