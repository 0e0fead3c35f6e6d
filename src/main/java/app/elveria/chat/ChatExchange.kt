package app.elveria.chat

import elveria.ElveRiaClient
import io.belledex.travelboast.elveria.history.ElveRiaHistoryEntry

/**
 * One exchange of the chat.
 * [Pending] still waits for its answer, [Recorded] has its own row in the history,
 * [Unrecorded] carries the result in memory.
 */
internal sealed class ChatExchange {

    /**
     * Shown as the prompt plus the loading bubble.
     */
    data class Pending(val prompt: String) : ChatExchange()

    data class Recorded(val entry: ElveRiaHistoryEntry) : ChatExchange()

    /**
     * Keeps the result itself, because no history row exists to read it from.
     */
    data class Unrecorded(val prompt: String, val result: ElveRiaClient.Result) : ChatExchange()
}
