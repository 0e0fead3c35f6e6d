package elveria.chat

import elveria.ElveRiaGenerator
import io.belledex.travelboast.elveria.history.ElveRiaHistoryEntry

/**
 * Turns one exchange into the two lines it shows: the prompt and its answer. Only a
 * [ElveRiaHistoryEntry.Status.SUCCESS] entry is drawn as a route answer.
 */
object ExchangeMapper {

    fun toAnswers(exchange: ChatExchange): List<ChatAnswer> {
        val prompt = when (exchange) {
            is ChatExchange.Recorded -> exchange.entry.prompt
            is ChatExchange.Pending -> exchange.prompt
            is ChatExchange.Unrecorded -> exchange.prompt
        }

        val answer = when (exchange) {
            is ChatExchange.Recorded -> {
                val entry = exchange.entry
                // A recorded entry with any status other than SUCCESS becomes an error line
                // carrying its HTTP code and error text.
                if (entry.status == ElveRiaHistoryEntry.Status.SUCCESS) {
                    ChatAnswer.RouteAnswer(
                        entryId = entry.id,
                        title = entry.title,
                        reply = entry.reply,
                        createdAt = entry.createdAt,
                        previewFile = entry.previewFile,
                        transientResult = null,
                    )
                } else {
                    ChatAnswer.ErrorAnswer(entry.httpCode, entry.error)
                }
            }

            is ChatExchange.Unrecorded -> when (val result = exchange.result) {
                is ElveRiaGenerator.GenerationOutcome.Success -> ChatAnswer.RouteAnswer(
                    entryId = null,
                    title = result.title,
                    reply = result.reply,
                    createdAt = null,
                    previewFile = null,
                    transientResult = result,
                )
                is ElveRiaGenerator.GenerationOutcome.Failure -> ChatAnswer.ErrorAnswer(result.statusCode, result.message)
            }

            is ChatExchange.Pending -> null
        }

        // A pending exchange has no answer yet, so Blank holds the answer slot and keeps every
        // exchange at two lines.
        return listOf(ChatAnswer.UserPrompt(prompt), answer ?: ChatAnswer.Blank)
    }
}
