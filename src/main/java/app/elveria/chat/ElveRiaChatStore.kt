/*
 * Holds the chat's exchanges and their flattened display rows, keeps both lists in step, and tells
 * the host fragment's adapter about new rows. Older pages are requested on the executor, guarded
 * by the loading and canLoadMore flags.
 */
package app.elveria.chat

import elveria.ElveRiaFragment
import list.ListController
import java.util.concurrent.ExecutorService

internal class ElveRiaChatStore(
    val callback: ElveRiaChatViewModel.LoadPageReference,
    val executor: ExecutorService,
    val poster: MainThreadPoster
) {

    var chatHost: ListController? = null
    var loading: Boolean = false
    var pageCount = 0
    var hasHeader = false
    val pageSize = 20
    val items = ArrayList<ChatExchange>()
    val flatItems = ArrayList<ChatItem>()
    var canLoadMore = true

    fun addItem(item: ChatExchange) {
        val flat = flatItems
        // Read before adding, so the inserted range starts at the old end; the count 2 assumes two
        // rows per exchange.
        val size = flat.size
        items.add(item)
        flat.addAll(toChatItems(item))
        // With no host, only the lists change.
        val host = chatHost ?: return
        val fragment = host.owner as ElveRiaFragment
        val atBottom = fragment.isAtBottom()
        val adapter = fragment.adapter
        adapter.notifyItemRangeInserted(size, 2)
        fragment.updateInputState(atBottom)
        ElveRiaFragment.scrollToEnd(fragment, atBottom)
    }

    fun loadMore() {
        if (loading || !canLoadMore) return
        loading = true
        val firstId = items.firstNotNullOfOrNull { (it as? ChatExchange.Recorded)?.entry?.id }
        executor.execute(com.mapbox.common.f_2(2, this, firstId))
    }

    fun recordedIds(): HashSet<String> {
        val set = HashSet<String>()
        for (item in items) {
            val id = (item as? ChatExchange.Recorded)?.entry?.id
            if (id != null) {
                set.add(id)
            }
        }
        return set
    }

    fun addUserMessage(prompt: String) {
        val last = items.lastOrNull()
        // If the last exchange is still pending with the same prompt, nothing is added.
        if (last is ChatExchange.Pending && last.prompt == prompt) return
        addItem(ChatExchange.Pending(prompt))
    }
}
