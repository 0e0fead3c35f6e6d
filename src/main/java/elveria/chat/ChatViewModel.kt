/*
 * Keeps the chat screen's lines in step with the store's requests and the saved history. A store
 * listener appends the prompt when a request starts. When the result arrives, it replaces the
 * matching pending exchange with a recorded or unrecorded one, or drops it if that entry is
 * already shown. The exchange list and the line list stay parallel: an optional welcome line, then
 * two lines per exchange. Listeners are added in init and removed in onCleared, which also
 * detaches the view and shuts down the disk executor.
 */
package elveria.chat

import elveria.ElveRiaGenerator
import elveria.ElveRiaStore
import elveria.HistorySync
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import io.belledex.travelboast.R
import io.belledex.travelboast.elveria.history.ElveRiaHistory
import io.belledex.travelboast.elveria.history.ElveRiaHistoryEntry
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Holds the chat screen's state and listens to the process-wide [ElveRiaStore] for results.
 */
class ChatViewModel(application: Application) : AndroidViewModel(application) {

    @JvmField val history: ElveRiaHistory = ElveRiaHistory.forContext(application)
    val cache: ElveRiaStore = ElveRiaStore.getInstance(application)
    val settings: HistorySync = HistorySync.from(application)

    @JvmField val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * A single thread runs disk tasks one at a time, in the order they are submitted.
     */
    val diskExecutor: ExecutorService = Executors.newSingleThreadExecutor(ChatThreadFactory())

    val chatList: ChatHistory = ChatHistory(
        { older, size -> history.loadPage(older, size) },
        diskExecutor,
        { mainHandler.post(it) },
    )

    val exchangeListener: ElveRiaStore.Listener = object : ElveRiaStore.Listener {

        // Show the prompt of the new request.
        override fun onRequestStarted(request: ElveRiaStore.PendingRequest) {
            chatList.appendUserMessage(request.prompt)
        }

        override fun onResult(prompt: String, entry: ElveRiaHistoryEntry?, result: ElveRiaGenerator.GenerationOutcome) {
            val question = prompt

            val messages = chatList.messages
            val exchanges = chatList.entries

            // The last match is used, so if the same prompt is pending twice, the newest one is
            // resolved.
            val index = exchanges.indexOfLast { it is ChatExchange.Pending && it.prompt == question }
            // An entry whose id is already among the loaded exchanges would show twice, so its
            // pending copy is dropped instead of replaced.
            val alreadySaved = entry != null && entry.id in chatList.collectEntryIds()

            if (alreadySaved) {
                if (index >= 0) {
                    exchanges.removeAt(index)

                    val first = 2 * index + if (chatList.welcomeSent) 1 else 0
                    // After the first removal the answer line shifts down into the same position,
                    // so removing there twice drops both lines.
                    repeat(2) { messages.removeAt(first) }
                    chatList.view?.notifyItemsRemoved(first, 2)
                }

                return
            }

            val recorded: ChatExchange = if (entry != null) ChatExchange.Recorded(entry)
            else ChatExchange.Unrecorded(question, result)

            // No pending exchange for this prompt: append the result as a new one.
            if (index < 0) {
                chatList.addItem(recorded)
                return
            }

            // The exchange is replaced in place, so neither list changes length and later indices
            // stay valid.
            exchanges[index] = recorded

            // Replace the pending exchange's lines with the result's.
            val slot = 2 * index + if (chatList.welcomeSent) 1 else 0
            // toAnswers always returns two lines, which overwrite the prompt and answer lines at
            // slot and slot+1.
            ExchangeMapper.toAnswers(recorded).forEachIndexed { offset, answer -> messages[slot + offset] = answer }

            chatList.view?.notifyItemsChanged(slot, 2)
        }
    }

    val settingsListener: ChatCallback = ChatCallback(this, 0)

    init {
        cache.listeners += exchangeListener
        settings.listeners += settingsListener

        // Show the prompt of a request that is still running.
        cache.pending?.let { chatList.appendUserMessage(it.prompt) }

        diskExecutor.execute(ReleaseTask(this, 0))
        chatList.fetchNextPage()
    }

    override fun onCleared() {
        // The store and settings outlive this model, so its listeners are removed; the view is
        // cleared so later updates notify nothing.
        cache.listeners -= exchangeListener
        settings.listeners -= settingsListener

        chatList.view = null

        diskExecutor.shutdown()
    }

    /** Writes one random welcome message to the history. */
    fun showWelcomeMessage() {
        val text = getApplication<Application>().getString(messageIds.random())

        try {
            history.ensureWelcome(text)
        } catch (e: Exception) {
            Log.w("ElveRiaChatViewModel", "Cannot write the welcome message: $e")
        }
    }

    companion object {
        @JvmField
        val messageIds = intArrayOf(
            R.string.elveria_ai_welcome,
            R.string.elveria_ai_welcome_one,
            R.string.elveria_ai_welcome_two,
        ).toList()
    }
}
