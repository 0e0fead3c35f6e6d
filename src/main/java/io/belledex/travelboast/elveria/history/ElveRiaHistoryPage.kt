/*
 * Pairs a list of history entries with a hasMore flag, compared by value.
 */
package io.belledex.travelboast.elveria.history

data class ElveRiaHistoryPage(
    val entries: List<ElveRiaHistoryEntry>,
    val hasMore: Boolean,
)
