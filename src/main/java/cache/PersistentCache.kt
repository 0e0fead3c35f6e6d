/*
 * Keeps a mutable copy of the given map, or an empty map when none is passed, beside an initially
 * empty staging map.
 */
package cache

class PersistentCache(initialMap: LinkedHashMap<String, Any?>?, val canBeSaved: (Any) -> Boolean) : CacheStore {
    val entries: MutableMap<String, Any?> = initialMap?.toMutableMap() ?: mutableMapOf()
    val staging = mutableMapOf<String, Any?>()
}
