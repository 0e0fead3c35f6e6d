package elveria.chat

import elveria.ElveRiaGenerator
import io.belledex.travelboast.elveria.history.ElveRiaHistoryEntry

/** One prompt and whatever came back for it, in one of its states. */
sealed class ChatExchange {

    /** The request is still running. */
    data class Pending(val prompt: String) : ChatExchange()

    /** The answer was not saved to the history, so it lives only in memory. */
    data class Unrecorded(
        val prompt: String,
        val result: ElveRiaGenerator.GenerationOutcome,
    ) : ChatExchange()

    /** Saved to the history. */
    data class Recorded(val entry: ElveRiaHistoryEntry) : ChatExchange()
}
