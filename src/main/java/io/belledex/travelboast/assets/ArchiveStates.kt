/*
 * Wraps a map of archive states by key and defaults to an empty map, so two default instances
 * compare equal.
 */
package io.belledex.travelboast.assets

class ArchiveStates(
    val archives: Map<String, ArchiveState> = emptyMap(),
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ArchiveStates) return false

        if (archives != other.archives) return false

        return true
    }

    override fun hashCode(): Int {
        // Delegates to the map's hash, which matches equals.
        return archives.hashCode()
    }

    override fun toString(): String {
        return "ArchiveStates(archives=$archives)"
    }
}
