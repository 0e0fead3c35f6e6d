package elveria.chat

import elveria.ElveRiaPromptFragment
import android.util.Log
import io.belledex.travelboast.elveria.history.ElveRiaHistoryEntry
import io.belledex.travelboast.elveria.history.ElveRiaHistoryPage
import java.util.concurrent.ExecutorService

/**
 * The chat's exchanges and their rows, paged in from the history ([callbacks] reads a page older
 * than an id on [executor]; [scope] runs on the main thread).
 */
class ChatHistory(
    val callbacks: (String?, Int) -> ElveRiaHistoryPage,
    val executor: ExecutorService,
    val scope: (Runnable) -> Unit
) {
    val pageSize = 20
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
        
        // HistoryPageTask kind 0 (a class merged with media playback, not in the build): a failed
        // read still reaches showPage, with null instead of a page.
        executor.execute {
            val page = try {
                callbacks(anchorId, pageSize)
            } catch (e: Exception) {
                Log.w("ElveRiaChatPager", "Cannot load history page: $e")
                null
            }
            scope(Runnable { showPage(page) })
        }
    }

    /**
     * A history page arrived: prepend the older entries and keep the scroll position (ChatRunnable
     * kind 0, a class merged with other jobs, not in the build).
     */
    fun showPage(page: ElveRiaHistoryPage?) {
        val chatHistory = this
        chatHistory.loading = false

        if (page != null) {
            val existingIds = chatHistory.collectEntryIds()
            val nativeEntries = page.entries.asReversed().filter {
                it.id !in existingIds
            }

            val pendingWelcome = nativeEntries
                .firstOrNull { it.status == ElveRiaHistoryEntry.Status.WELCOME }
                ?.reply
                ?.takeIf { it.isNotEmpty() }

            val consumedExchanges = nativeEntries
                .filter { it.status != ElveRiaHistoryEntry.Status.WELCOME }
                .map { ChatExchange.Recorded(it) }

            chatHistory.entries.addAll(0, consumedExchanges)
            chatHistory.hasMore = page.hasMore

            val freshMessages = consumedExchanges
                .flatMap { ExchangeMapper.toAnswers(it) }
                .toMutableList()

            if (!chatHistory.welcomeSent && pendingWelcome != null) {
                chatHistory.welcomeSent = true
                freshMessages.add(0, ChatAnswer.Welcome(pendingWelcome))
            }

            chatHistory.messages.addAll(0, freshMessages)
            val isFirstBatch = chatHistory.requestCount == 0
            chatHistory.requestCount++

            val hostFragment = chatHistory.view?.target
            if (hostFragment != null) {
                val countAdded = freshMessages.size
                if (countAdded > 0) {
                    if (isFirstBatch) {
                        hostFragment.adapter.notifyItemRangeInserted(0, countAdded)
                        hostFragment.scrollToLatest(false)
                    } else {
                        val offsetLocation = hostFragment.getFirstVisiblePosition()
                        hostFragment.adapter.notifyItemRangeInserted(0, countAdded)
                        if (offsetLocation != null) {
                            hostFragment.layoutManager.scrollToPositionWithOffset(
                                offsetLocation.first + countAdded,
                                offsetLocation.second
                            )
                        }
                    }
                }
                hostFragment.updateInputState(null)
                // The list may still show its first rows: the next page is asked for.
                hostFragment.binding!!.recyclerView.post {
                    ElveRiaPromptFragment.loadMoreIfNearTop(hostFragment)
                }
            }
        }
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
