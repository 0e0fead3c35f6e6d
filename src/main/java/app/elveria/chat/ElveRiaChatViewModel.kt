/*
 * Keeps the chat screen's list of exchanges in step with the process-wide repository and the
 * stored history. Construction registers listeners, shows a request still in flight as a user
 * message, writes a welcome message on the disk thread and starts paging history into the store. A
 * repository result replaces the newest matching Pending exchange in place, or is appended. The
 * store keeps two lists in step, exchanges and flat rows, with two rows per exchange shifted by
 * one when a header is present, and reports each change to its chat host.
 */
package app.elveria.chat

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import elveria.ElveRiaClient
import elveria.ElveRiaPreferences
import elveria.ElveRiaRepository
import elveria.ElveRiaService
import account.ResultHandler
import io.belledex.travelboast.R
import io.belledex.travelboast.elveria.history.ElveRiaHistory
import io.belledex.travelboast.elveria.history.ElveRiaHistoryEntry
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Turns the AI Route history into the chat of the chat screen. The repository
 * is a single instance for the whole app, it never dies with the view.
 * The list of chat is updated on every repository event.
 */
internal class ElveRiaChatViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Public so the store can page it and a disk-thread task can read stored responses.
     */
    val history = ElveRiaHistory.forContext(application)

    // Instanta unica, creata la prima cerere.
    private val repository: ElveRiaRepository = ElveRiaRepository.instance ?: synchronized(ElveRiaRepository) {
        // The inner check, taken under the lock, stops two view models created at once from each
        // building a repository.
        ElveRiaRepository.instance ?: run {
            // The repository outlives this view model, so it gets the application context and its
            // own main-thread handler.
            val applicationContext = application.applicationContext
            val handler = Handler(Looper.getMainLooper())
            ElveRiaRepository(
                    ElveRiaHistory.forContext(applicationContext),
                    ElveRiaPreferences.getInstance(applicationContext),
                    CoroutineScope(SupervisorJob() + Dispatchers.IO),
                    Executor { handler.post(it) },
                    ElveRiaService()
            ).also { ElveRiaRepository.instance = it }
        }
    }

    private val preferences = ElveRiaPreferences.getInstance(application)

    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * One thread runs disk jobs one at a time, in the order they are submitted.
     */
    private val diskExecutor: ExecutorService = Executors.newSingleThreadExecutor(DiskThreadFactory())

    val chatList = ElveRiaChatStore(history::loadPage, diskExecutor, MainThreadPoster(this))

    private val repositoryListener = object : ElveRiaRepository.Listener {
        override fun onResult(prompt: String, entry: ElveRiaHistoryEntry?, result: ElveRiaClient.Result) {
            val store = chatList
            val flat = store.flatItems
            val items = store.items
            // Cauta ultimul Pending cu acelasi prompt.
            var pendingIndex = -1; val pendingIterator = items.listIterator(items.size)
            // Walks backwards so the newest Pending with this prompt wins; after previous(),
            // nextIndex() is the index just returned, so for [A, Pending(x), Pending(x)] it gives
            // 2.
            while (pendingIterator.hasPrevious()) {
                val item = pendingIterator.previous()
                if (item is ChatExchange.Pending && item.prompt == prompt) {
                    pendingIndex = pendingIterator.nextIndex(); break
                }
            }

            // Intrarea e deja in chat daca id-ul ei e printre cele inregistrate.
            val duplicate = entry != null && store.recordedIds().contains(entry.id)

            // The entry is already shown and nothing waits for it, so nothing changes.
            if (duplicate && pendingIndex < 0) {
                return
            }

            // The entry was already shown, for instance by a page load, so the Pending and its two
            // rows are dropped rather than showing the exchange twice.
            if (duplicate) {
                items.removeAt(pendingIndex)
                // For example, pendingIndex 3 with a header gives row 7; removing at the same
                // index twice drops rows 7 and 8.
                val flatIndex = pendingIndex.times(2) + if (store.hasHeader) 1 else 0
                repeat(2) { flat.removeAt(flatIndex) }

                store.chatHost?.onItemsRemoved(flatIndex, 2)
                return
            }

            // Schimbul care inlocuieste Pending-ul.
            val exchange: ChatExchange = when {
                // A recorded entry is preferred so the card keeps its history id; without one, the
                // result lives only in memory.
                entry != null -> ChatExchange.Recorded(entry)
                else -> ChatExchange.Unrecorded(prompt, result)
            }

            val itemIndex = pendingIndex
            // No matching Pending exists, so the exchange is added to the store instead of
            // replacing one.
            if (itemIndex < 0) {
                store.addItem(exchange)
                return
            }

            items[itemIndex] = exchange

            // Pregatim pentru flat
            val flatIndex = itemIndex.times(2) + if (store.hasHeader) 1 else 0
            val replacement = toChatItems(exchange)
            // For example, itemIndex 2 without a header overwrites rows 4 and 5.
            replacement.forEachIndexed { i, item -> flat[flatIndex + i] = item }

            // Actualizam interfata
            store.chatHost?.onItemsChanged(flatIndex, 2)
        }

        override fun onPending(exchange: ElveRiaRepository.PendingRequest) {
            val store = chatList
            store.addUserMessage(exchange.prompt)
        }
    }

    private val preferencesListener = ResultHandler(this, 1)

    init {
        repository.listeners.add(repositoryListener)
        preferences.listeners.add(preferencesListener)

        val pending = repository.pending
        // Reia cererea in curs, daca exista.
        if (pending != null) {
            val store = chatList
            store.addUserMessage(pending.prompt)
        }

        // The welcome write runs on the disk thread, off the main thread.
        diskExecutor.execute { writeWelcome() }

        val store = chatList
        store.loadMore()
    }

    /**
     * The repository is process-wide and would keep this view model reachable through its
     * listener, so both listeners are removed and the host is cleared.
     */
    override fun onCleared() {
        repository.listeners.remove(repositoryListener)
        preferences.listeners.remove(preferencesListener)
        chatList.chatHost = null

        // Opreste executorul de citire.
        diskExecutor.shutdown()
    }

    /** Salutari: scrie in istoric un salut ales la intamplare. */
    fun writeWelcome() {
        val welcomeMessages = listOf(R.string.ai_route_welcome_0, R.string.ai_route_welcome_1)

        val randomId = welcomeMessages.random()
        val context = getApplication<Application>()
        val welcome = context.getString(randomId)

        // A failed write is only logged; the chat still loads.
        try {
            history.ensureWelcome(welcome)
        } catch (e: Exception) {
            // Ignora eroarea la scriere.
            Log.w("ElveRiaChatViewModel", "Cannot write the welcome message: $e")
        }
    }
}
