package app.elveria.chat

import elveria.ElveRiaClient
import java.io.File

/**
 * One row of the AI Route chat screen.
 */
internal sealed class ChatItem {

    /** The assistant's greeting. */
    data class Welcome(val text: String) : ChatItem()

    /** The text the user sent. */
    data class UserPrompt(val prompt: String) : ChatItem()

    /** The route card of a successful exchange. */
    data class RouteAnswer(
            val entryId: String?,
            val title: String?,
            val reply: String?,
            val createdAt: Long?,
            val previewFile: File?,
            /** The generated route when the exchange isn't recorded in the history. */
            val transientResult: ElveRiaClient.Result.RouteSummary?
    ) : ChatItem()

    /** An answer that failed. */
    data class ErrorAnswer(val httpCode: Int?, val error: String?) : ChatItem()

    /** The answer is still awaited; it shows the loading bubble. */
    object PendingAnswer : ChatItem()
}
