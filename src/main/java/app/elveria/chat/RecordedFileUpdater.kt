/*
 * Swaps a file into the recorded exchange with the given entry id and refreshes only its answer
 * row.
 */
package app.elveria.chat

import java.io.File

internal class RecordedFileUpdater(
    val controller: ElveRiaChatViewModel,
    val entryId: String,
    val file: File
) : Runnable {

    override fun run() {
        val store = controller.chatList
        val items = store.items
        val index = items.indexOfFirst { (it as? ChatExchange.Recorded)?.entry?.id == entryId }
        if (index >= 0) {
            val recorded = items[index] as ChatExchange.Recorded
            val updated = ChatExchange.Recorded(recorded.entry.copy(file = file))
            items[index] = updated
            // Each exchange takes two flat rows; the answer row follows the prompt row.
            val flatIndex = index * 2 + (if (store.hasHeader) 1 else 0) + 1
            // For example, index 3 with a header gives row 3*2+1+1 = 8. If no exchange matches,
            // nothing changes.
            store.flatItems[flatIndex] = toChatItems(updated)[1]
            store.chatHost?.notifyItemChanged(flatIndex, 1)
        }
    }
}
