package elveria

import android.content.Context
import android.os.Handler
import android.os.Looper
import io.belledex.travelboast.elveria.history.ElveRiaHistory
import io.belledex.travelboast.elveria.history.ElveRiaHistoryEntry
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The requests of the chat, for the whole process: a request outlives the screen that sent it.
 * [scheduler] runs the listeners' calls on the main thread.
 */
class ElveRiaStore(
    val history: ElveRiaHistory,
    val syncer: HistorySync,
    val ioScheduler: CoroutineScope,
    val scheduler: (Runnable) -> Unit,
    val generatorFactory: ElveRiaGeneratorFactory
) {
    val nowProvider: () -> Long = CurrentTimeMillis

    /**
     * Volatile so a request set on one thread is visible to readers on other threads.
     */
    @Volatile
    @JvmField var pending: PendingRequest? = null
    /**
     * Copy-on-write lets listeners be added or removed while another thread iterates them.
     */
    @JvmField val listeners = CopyOnWriteArrayList<Listener>()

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

        /**
         * The one store, made at the first call (as the other version's view model makes its
         * repository): application-level objects only, with a main handler of its own.
         */
        fun getInstance(context: Context): ElveRiaStore = instance ?: synchronized(this) {
            instance ?: run {
                val applicationContext = context.applicationContext
                val handler = Handler(Looper.getMainLooper())
                ElveRiaStore(
                    ElveRiaHistory.forContext(applicationContext),
                    HistorySync(
                        ElveRiaHistory.forContext(applicationContext),
                        Executors.newSingleThreadExecutor(PreviewThreadFactory()),
                        RouteImageFunction(applicationContext, 0)
                    ),
                    CoroutineScope(SupervisorJob() + Dispatchers.IO),
                    { handler.post(it) },
                    ElveRiaGeneratorFactory()
                ).also { instance = it }
            }
        }
    }
}
