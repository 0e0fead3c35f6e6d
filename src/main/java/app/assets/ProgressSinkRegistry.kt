/*
 * Holds two-Long progress callbacks and the last reported pair; removal is synchronized.
 */
package app.assets

/** A registry of progress sinks. */
class ProgressSinkRegistry {
    var lastProgress: Pair<Long, Long>? = null
    val sinks = mutableListOf<(Long, Long) -> Unit>()

    @Synchronized
    fun removeSink(sink: (Long, Long) -> Unit) {
        sinks.remove(sink)
    }
}
