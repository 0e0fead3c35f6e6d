/*
 * Runs one of two actions chosen by kind and returns that action's result.
 */
package app.profile

import com.mapbox.common.MapboxOptions
import com.mapbox.common.TileStore

class MapSetupAction(
    val value: Any,
    val kind: Int
) : () -> Any {
    override operator fun invoke(): Any = when (kind) {
        // Kind 0 casts value to AccountFragment and yields Unit; any other kind casts it to a
        // String token and yields a new TileStore.
        0 -> {
            (value as AccountFragment).handleCallback()
            Unit
        }
        else -> {
            MapboxOptions.setAccessToken(value as String)
            // Create instance of TileStore
            val tileStore = TileStore.create()
            tileStore
        }
    }
}
