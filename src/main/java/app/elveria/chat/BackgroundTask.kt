package app.elveria.chat

import elveria.ElveRiaClient
import elveria.RouteSummaryCallback
import app.assets.ThrottledDownloadListener
import app.delivery.ErrorDelivery
import app.listeners.ResultListener
import app.refresh.MainExecutorHolder
import io.belledex.travelboast.elveria.api.GenerateRouteResponse

/**
 * Runnable shared by three callers, picked by [operationId]: 0 reads a stored route response on the
 * disk executor and posts its summary to the main handler, 1 reports a failed file, any other value
 * hands an exception to a listener.
 */
internal class BackgroundTask(
        private val instance: Any, private val extra: Any?, private val extra2: Any?, private val operationId: Int
) : Runnable {

    @Suppress("LongMethod")
    override fun run() {
        when (operationId) {
            0 -> {
                val viewModel = instance as ElveRiaChatViewModel
                val id = extra as String
                val callback = extra2 as RouteSummaryCallback
                // The lookup may return null. Then no parsing is done and the callback still gets
                // a null summary.
                val json = viewModel.history.readResponse(id)

                val summary = json?.let {
                    // A stored response that fails to parse counts as missing, so the task posts
                    // null instead of throwing on the disk thread.
                    val response = try { ElveRiaClient.gson.fromJson(it, GenerateRouteResponse::class.java) } catch (ignore: Exception) { null }
                    // A Failure result also ends as null, because only a RouteSummary passes the
                    // safe cast.
                    response?.let { parsed -> ElveRiaClient.toResult(parsed) } as? ElveRiaClient.Result.RouteSummary
                }
                // The callback always runs on the main thread, with a null summary too.
                viewModel.mainHandler.post { callback.onSummary(summary) }
            }
            1 -> {
                val listener = instance as ThrottledDownloadListener
                val fileName = extra as String
                val error = extra2 as Throwable
                listener.delegate.onFileFailed(fileName, error)
            }
            else -> {
                val holder = instance as MainExecutorHolder
                // The listener may be null, so ErrorDelivery gets it as it stands.
                val listener = extra as ResultListener?
                val exception = extra2 as Exception
                holder.execute(ErrorDelivery.Task(holder, listener, exception))
            }
        }
    }
}
