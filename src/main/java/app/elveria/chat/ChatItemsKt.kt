/*
 * Converts one chat exchange into the two rows the chat list shows for it: the user's prompt
 * first, then an answer row chosen by the exchange's state. A pending exchange gets the loading
 * bubble; an unrecorded result becomes a route card holding the in-memory summary, or an error
 * row; a recorded history entry becomes a route card carrying its id, timestamp and preview file,
 * or an error row. Every branch returns exactly two items, and the view model relies on this when
 * it computes flat row positions as twice the exchange index.
 */
package app.elveria.chat

import elveria.ElveRiaClient
import app.elveria.chat.ChatExchange.Pending
import app.elveria.chat.ChatExchange.Recorded
import app.elveria.chat.ChatExchange.Unrecorded
import app.elveria.chat.ChatItem.ErrorAnswer
import app.elveria.chat.ChatItem.PendingAnswer
import app.elveria.chat.ChatItem.RouteAnswer
import app.elveria.chat.ChatItem.UserPrompt
import io.belledex.travelboast.elveria.history.ElveRiaHistoryEntry

/** Maps one [ChatExchange] to its two [items][ChatItem]: what the user asked, then what the assistant answered. */
internal fun toChatItems(exchange: ChatExchange): List<ChatItem> = when (exchange) {
    is Pending -> listOf(
            UserPrompt(exchange.prompt),
            PendingAnswer
    )
    is Unrecorded -> when (val result = exchange.result) {
        is ElveRiaClient.Result.RouteSummary -> listOf(
                UserPrompt(exchange.prompt),
                RouteAnswer(
                        entryId = null,
                        title = result.title,
                        reply = result.reply,
                        createdAt = null,
                        previewFile = null,
                        transientResult = result
                )
        )
        is ElveRiaClient.Result.Failure -> listOf(
                UserPrompt(exchange.prompt),
                ErrorAnswer(result.httpCode, result.error)
        )
    }
    is Recorded -> {
        val entry = exchange.entry
        listOf(
            UserPrompt(entry.prompt),
            when (entry.status) {
                // Only SUCCESS yields a route card, and it needs no transient result because the
                // entry has its own id in the history; every other status is shown as an error row
                // with the entry's HTTP code and error text.
                ElveRiaHistoryEntry.Status.SUCCESS -> RouteAnswer(
                    entryId = entry.id,
                    title = entry.title,
                    reply = entry.reply,
                    createdAt = entry.createdAt,
                    previewFile = entry.previewFile,
                    transientResult = null
                )
                else -> ErrorAnswer(entry.httpCode, entry.error)
            }
        )
    }
}
