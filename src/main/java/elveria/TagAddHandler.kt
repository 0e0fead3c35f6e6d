/*
 * Queues one PreviewCleanupTask per tag, ignoring tags already in inFlight.
 */
package elveria

class TagAddHandler(private val receiver: HistorySync) : (String) -> Unit {
    override fun invoke(tag: String) {
        if (receiver.inFlight.add(tag)) {
            receiver.executor.execute(PreviewCleanupTask(receiver, tag))
        }
    }
}
