/*
 * Holds one shared store, built once through Stores.create with a factory lambda that returns
 * null.
 */
package cache

import v.SharedStore
import v.Stores

object CacheHolder {
    val sharedStore: SharedStore = Stores.create { null }
}
