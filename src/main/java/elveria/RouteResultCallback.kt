/*
 * Receives a generation outcome for a prompt and looks up its history entry when the outcome has
 * an id. Recorded successes also queue a SwitchTask on the syncer's executor, and every outcome is
 * passed to store.scheduler as a DispatchTask.
 */
package elveria

import io.belledex.travelboast.elveria.history.ElveRiaHistoryEntry

class RouteResultCallback(
    private val store: ElveRiaStore,
    private val prompt: String
) : (ElveRiaGenerator.GenerationOutcome) -> Unit {
    override fun invoke(result: ElveRiaGenerator.GenerationOutcome) {
        val entryId = when (result) {
            is ElveRiaGenerator.GenerationOutcome.Success -> result.entryId
            is ElveRiaGenerator.GenerationOutcome.Failure -> result.entryId
        }

        // null when the outcome was never recorded.
        val entry = entryId?.let { store.history.get(it) }

        // Failures and unrecorded successes skip the syncer, but they are still dispatched below.
        if (result is ElveRiaGenerator.GenerationOutcome.Success && entryId != null) {
            store.syncer.executor.execute(SwitchTask(0, store.syncer, entryId))
        }

        store.scheduler(DispatchTask(store, prompt, entry, result, 0))
    }
}
