package editor

import com.mapbox.maps.MapboxMap
import com.mapbox.maps.MapboxStyleManager

/**
 * The map style under the route editor overlay; changes sent through channel, such as the icon
 * images of RouteIconCache, go to the loaded style.
 */
class StyleHost(map: MapboxMap) {
    val channel = Channel(map)

    class Channel(private val map: MapboxMap) {
        /** Runs change on the map's style; without a loaded style nothing changes. */
        fun send(change: (MapboxStyleManager) -> Unit) {
            map.getStyle()?.let(change)
        }
    }
}
