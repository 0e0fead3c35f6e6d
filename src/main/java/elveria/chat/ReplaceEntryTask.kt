/*
 * Finds the recorded exchange with the given id, stores a copy of its entry with the new preview
 * file, and rewrites only that exchange's answer line.
 */
package elveria.chat

import io.belledex.travelboast.elveria.history.ElveRiaHistoryEntry
import java.io.File

/** Sets the preview file of the recorded entry with the given id and refreshes its answer line. */
class ReplaceEntryTask(
    val viewModel: ChatViewModel,
    val entryId: String,
    val file: File,
) : Runnable {
    override fun run() {
        val chat = viewModel.chatList
        val index = chat.entries.indexOfFirst { (it as? ChatExchange.Recorded)?.entry?.id == entryId }
        // If no loaded exchange has this id, nothing changes.
        if (index < 0) return

        val entry: ElveRiaHistoryEntry = (chat.entries[index] as ChatExchange.Recorded).entry
        val replacement = ChatExchange.Recorded(entry.copy(previewFile = file))
        chat.entries[index] = replacement

        val position = 2 * index + if (chat.welcomeSent) 1 else 0
        chat.messages[position + 1] = ExchangeMapper.toAnswers(replacement)[1]
        chat.view?.notifyItemsChanged(position + 1, 1)
    }
}
