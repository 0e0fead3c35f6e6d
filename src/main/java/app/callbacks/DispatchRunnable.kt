/*
 * Runnable that picks its work by kind: re-enabling the title and showing a purchase query dialog,
 * running a task and then advancing its queue, or handing a loaded layer to every waiting callback
 * after disposing its usage.
 */
package app.callbacks

import app.layers.Layer
import app.layers.LayerManager
import app.tasks.TaskQueue
import io.belledex.travelboast.PremiumModelActivity
import io.belledex.travelboast.PurchaseQueryManager

class DispatchRunnable(
    val kind: Int,
    val payloadA: Any,
    val payloadB: Any,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val activity      = payloadA as PremiumModelActivity
                val queryResult   = payloadB as PurchaseQueryManager.QueryResult
                activity.binding.titleText.isEnabled = true
                PurchaseQueryManager.showQueryResultDialog(activity, queryResult)
            }

            1 -> {
                val runnable      = payloadA as Runnable
                val queue         = payloadB as TaskQueue
                try {
                    runnable.run()
                } finally {
                    // The finally block advances the queue even when the task throws, so later
                    // tasks are not stalled.
                    queue.scheduleNext()
                }
            }

            else -> {
                val outer         = payloadA as LayerManager.PendingLoad
                val layer         = payloadB as Layer

                for ((callback, usage) in outer.callbacks) {
                    usage.dispose()
                    callback.onLayerLoaded(layer)
                }
                // Clearing after the loop leaves the pending load empty, so a second run delivers
                // nothing.
                outer.callbacks.clear()
            }
        }
    }
}
