/*
 * Runs one of several actions, chosen by kind, on a receiver with an argument; only kind 0 has a
 * body here. Kind 0 takes a loaded history page, possibly null, and applies it to a ChatHistory.
 * It clears the loading flag, drops entries already held and prepends the rest as exchanges and
 * rows. It also turns the first welcome entry into a single Welcome row, then tells the host
 * fragment's adapter about the inserted rows while keeping the visible row in place.
 */
package elveria.chat

import elveria.ElveRiaPromptFragment
import io.belledex.travelboast.elveria.history.ElveRiaHistoryEntry
import io.belledex.travelboast.elveria.history.ElveRiaHistoryPage

class ChatRunnable(
    private val kind: Int,
    private val receiver: Any,
    private val argument: Any?
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                // A history page arrived: prepend the older entries and keep the scroll position.
                val chatHistory = receiver as ChatHistory
                // loading is cleared before the null check, so a null page still lets
                // fetchNextPage ask again; a null page changes nothing else.
                val page = argument as ElveRiaHistoryPage?
                chatHistory.loading = false
                
                if (page != null) {
                    val existingIds = chatHistory.collectEntryIds()
                    // The page is reversed before being prepended, and entries whose id is already
                    // held are dropped. For example, held ids {a, b} and page entries [c, b, w]
                    // give [w, c].
                    val nativeEntries = page.entries.asReversed().filter {
                        it.id !in existingIds
                    }
                    
                    // The first WELCOME entry with a non-empty reply supplies the welcome text.
                    // WELCOME entries never become exchanges, so in the example only c is recorded
                    // and w only supplies the text.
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
                        
                    // welcomeSent limits the Welcome row to one until clear resets it. The row
                    // goes at index 0, above this page's older rows.
                    if (!chatHistory.welcomeSent && pendingWelcome != null) {
                        chatHistory.welcomeSent = true
                        freshMessages.add(0, ChatAnswer.Welcome(pendingWelcome))
                    }
                    
                    chatHistory.messages.addAll(0, freshMessages)
                    // This is read before the increment, so only the first non-null page counts as
                    // the first batch, even when it added no rows.
                    val isFirstBatch = chatHistory.requestCount == 0
                    chatHistory.requestCount++
                    
                    val hostFragment = chatHistory.view?.target as ElveRiaPromptFragment?
                    if (hostFragment != null) {
                        val countAdded = freshMessages.size
                        if (countAdded > 0) {
                            // The first batch jumps to the newest row. Later batches restore the
                            // row that was on top; for example, first visible position 5 at offset
                            // -40 with 3 rows added scrolls to position 8 at offset -40.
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
                        // This runs even when every entry was a duplicate and no rows were added.
                        hostFragment.updateInputState(null)
                        // The list may still show its first rows: the next page is asked for.
                        hostFragment.binding!!.recyclerView.post {
                            ElveRiaPromptFragment.loadMoreIfNearTop(hostFragment)
                        }
                    }
                }
            }
            
            // Nothing in the project makes kinds 1 and 2: kind 1 is Media3's own playback request
            // lambda (ExoPlayer's internals, which the library runs itself), kind 2 runs an absent
            // actions.ActionRunnable.
            1 -> {
                // val controller = receiver as playback.PlaybackController
                // val body = argument as playback.PlaybackCommands.PlaybackRequest
                // controller.listener.`this$0`.r.h(body)
            }
            
            else -> {
                // val subscriptionOption = receiver as actions.ActionRunnable
                // val selectionChoice = argument as app.logging.LoggingCallback
                // subscriptionOption.run()
                // selectionChoice.onSuccess(Unit)
            }
        }
    }
}
