package elveria.chat

import elveria.ElveRiaGenerator
import java.io.File

/** One line of the chat conversation. */
sealed class ChatAnswer {

    object Blank : ChatAnswer()

    /** The welcome greeting. */
    data class Welcome(val text: String) : ChatAnswer()

    data class UserPrompt(val prompt: String) : ChatAnswer()

    /**
     * [transientResult] is set only for an answer that was not saved to the history.
     */
    data class RouteAnswer(
        val entryId: String?,
        val title: String?,
        val reply: String?,
        val createdAt: Long?,
        val previewFile: File?,
        val transientResult: ElveRiaGenerator.GenerationOutcome.Success?,
    ) : ChatAnswer()

    data class ErrorAnswer(
        val httpCode: Int?,
        val error: String?
    ) : ChatAnswer()
}
