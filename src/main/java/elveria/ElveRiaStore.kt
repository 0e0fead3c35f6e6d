package elveria

import app.faq.CallbackDispatcher
import io.CoroutineScopeHolder
import io.belledex.travelboast.elveria.history.ElveRiaHistory
import io.belledex.travelboast.elveria.history.ElveRiaHistoryEntry
import java.util.concurrent.CopyOnWriteArrayList

internal class ElveRiaStore(
    val history: ElveRiaHistory,
    val syncer: HistorySync,
    val ioScheduler: CoroutineScopeHolder,
    val scheduler: CallbackDispatcher,
    val generatorFactory: ElveRiaGeneratorFactory
) {
    val nowProvider: () -> Long = CurrentTimeMillis

    /**
     * Volatile so a request set on one thread is visible to readers on other threads.
     */
    @Volatile
    var pending: PendingRequest? = null
    /**
     * Copy-on-write lets listeners be added or removed while another thread iterates them.
     */
    val listeners = CopyOnWriteArrayList<Listener>()

    interface Listener {
        fun onRequestStarted(request: PendingRequest)
        fun onResult(prompt: String, entry: ElveRiaHistoryEntry?, outcome: ElveRiaGenerator.GenerationOutcome)
    }

    data class PendingRequest(val prompt: String, val startedAt: Long)

    companion object {
        /**
         * Readable anywhere; only code in this module can replace it.
         */
        @Volatile
        var instance: ElveRiaStore? = null
            internal set
    }
}
