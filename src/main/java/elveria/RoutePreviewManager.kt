package elveria

import android.util.Log
import io.belledex.travelboast.elveria.api.GenerateRouteResponse
import io.belledex.travelboast.elveria.history.ElveRiaHistory
import java.io.File
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService

/**
 * Makes the previews of the chat's route cards (absent from the first commit, which calls it both
 * RoutePreviewManager and HistorySync): the route of a successful generation, read back from the
 * history, is drawn by [renderer] (RouteImageFunction kind 0) and kept as the entry's preview;
 * [listeners] are told the entry's id and the preview's file. Runs on [executor].
 */
class RoutePreviewManager(
    @JvmField val entries: ElveRiaHistory,
    val executor: ExecutorService,
    private val renderer: (Any?) -> Any?,
) {
    /** Ids whose preview is queued or being made; PreviewCleanupTask takes each out when done. */
    @JvmField val inFlight: MutableSet<String> = Collections.synchronizedSet(HashSet())

    val listeners = CopyOnWriteArrayList<(String, File) -> Unit>()

    /** A failure is logged: the card keeps showing its progress. Blocking I/O. */
    fun renderPreview(id: String) {
        try {
            val json = entries.readResponse(id) ?: return
            val outcome = ElveRiaGenerator.toOutcome(ElveRiaGenerator.gson.fromJson(json, GenerateRouteResponse::class.java))
            if (outcome !is ElveRiaGenerator.GenerationOutcome.Success) return
            val file = entries.writePreview(id, renderer(outcome.route) as ByteArray) ?: return
            for (listener in listeners) listener(id, file)
        } catch (e: Exception) {
            Log.w("RoutePreviewManager", "Cannot make the preview of $id: $e")
        }
    }

    /** How a route is drawn: in detail with every point, or plainer with only its ends. */
    class PreviewStyle(val detailed: Boolean, val drawMode: DrawMode)

    enum class DrawMode { ALL, START_END }

    companion object {
        /** The store's, so that the previews it asks for reach every screen's listeners. */
        fun from(context: android.content.Context): RoutePreviewManager = ElveRiaStore.getInstance(context).syncer
    }
}

typealias HistorySync = RoutePreviewManager
